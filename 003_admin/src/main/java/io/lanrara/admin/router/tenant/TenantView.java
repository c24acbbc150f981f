/*
 * Admin page at tenant-management for Tenant records, with an optional tenantId parameter named by
 * getIdPropertyName. It reports true from setUseListGrid and leaves view() empty.
 */
package io.lanrara.admin.router.tenant;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.tenant.domain.Tenant;

@SuppressWarnings("unused")
@Route(value = "tenant-management/:tenantId?", layout = MainLayout.class)
public class TenantView extends AbstractMainView {

    @Override
    protected boolean setUseListGrid() {
        return true;
    }

    @Override
    protected String getIdPropertyName() {
        // Matches the :tenantId placeholder in the route path.
        return "tenantId";
    }

    @Override
    protected Class getTargetEntityClass() {
        return Tenant.class;
    }

    @Override
    protected void view() {
        // Nothing to do
    }
}
