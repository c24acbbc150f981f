/*
 * Admin page at site-management for Site records, with an optional siteId parameter named by
 * getIdPropertyName. It reports true from setUseListGrid and leaves view() empty.
 */
package io.lanrara.admin.router.tenant;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.tenant.domain.Site;

@SuppressWarnings("unused")
@Route(value = "site-management/:siteId?", layout = MainLayout.class)
public class SiteView extends AbstractMainView {
    @Override
    protected boolean setUseListGrid() {
        return true;
    }

    @Override
    protected String getIdPropertyName() {
        // Matches the :siteId placeholder in the route path.
        return "siteId";
    }

    @Override
    protected Class getTargetEntityClass() {
        return Site.class;
    }

    @Override
    protected void view() {
        // Nothing to do
    }
}
