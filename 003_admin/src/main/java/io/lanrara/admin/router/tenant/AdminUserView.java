/*
 * Admin page for AdminUser records at admin-user, with an optional userId route parameter named by
 * getIdPropertyName. Both access checks first compare the inherited id with the signed-in user's
 * id from SecurityContextResolver. On a match the user may view and manage their own record;
 * otherwise the decision falls to the superclass.
 */
package io.lanrara.admin.router.tenant;

import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;
import io.lanrara.tenant.security.domain.AdminUser;

@SuppressWarnings("unused")
@Route(value = "admin-user/:userId?", layout = MainLayout.class)
public class AdminUserView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return AdminUser.class;
    }

    @Override
    protected void view() {
        // Nothing to do
    }

    @Override
    protected String getIdPropertyName() {
        return "userId";
    }

    @Override
    protected boolean enableManageDetailView(BeforeEnterEvent event) {
        // With no id in the route there is no own-record case, so the superclass rule alone
        // applies.
        if (id != null) {
            SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
            if (authentication.getUserId().equals(id)) {
                return true;
            }
        }

        return super.enableManageDetailView(event);
    }

    @Override
    protected boolean hasViewRole(BeforeEnterEvent event) {
        if (id != null) {
            SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
            // A user opening this route with their own id passes here whatever their role; any
            // other id goes on to the superclass check.
            if (authentication.getUserId().equals(id)) {
                return true;
            }
        }

        return super.hasViewRole(event);
    }

}
