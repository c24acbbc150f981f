/*
 * Routes "notification-provider" into the main layout as a page that shows one
 * notification-provider record in a detail form rather than a list. Each time the page is entered,
 * beforeEnter records the location, removes the form built on the last entry and works out whether
 * the user has admin rights. It then builds a new DetailView, stores it in the inherited root
 * field, adds it, and runs two browser scripts. Building the form by hand replaces the base
 * class's own view work, which view() leaves empty.
 */
package io.lanrara.admin.router.event;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.admin.view.service.entity.event.NotificationProviderEntityService;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;
import io.lanrara.tenant.security.type.PermissionType;

@Route(value = "notification-provider", layout = MainLayout.class)
public class NotificationProviderView extends AbstractMainView {

    @Override
    public void beforeEnter(BeforeEnterEvent event) {
        // Set first, as shared request state that other code reads through CurrentRequestHelper
        // while the form is built.
        CurrentRequestHelper.setCurrentLocation(event.getLocation(), event.getRouteParameters());

        // root holds the component added on an earlier entry to this instance; removing it stops a
        // second form from piling up under the first.
        if (root != null) {
            this.getElement().removeChild(root.getElement());
        }

        SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();

        SectionType sectionType = getSectionType();
        // Admin rights come from either the global ROLE_ADMIN role or this section's
        // ALL-permission role, and either one is enough.
        boolean hasRole = (authentication.getRoles().contains("ROLE_ADMIN") ||
                authentication.hasRole(sectionType.getRoleName(PermissionType.ALL)));


        DetailView detailView = new DetailView(getAdminEntityService(), getTargetEntityClass(), "STATIC_ID")
                .withHeaderFlashMessage(getHeaderFlash(event))
                .withAdminRole(hasRole)
                .initialize();

        // Kept so the next entry can detach this form before it builds another.
        root = detailView;

        add(detailView);
        // Queued only after add(detailView), so the script is sent along with the new form.
        UI.getCurrent().getPage().executeJs("initializeView()");
        // Hide the list button on this single-record page
        UI.getCurrent().getPage().executeJs("var e = document.querySelector(\"#entity-form-list-button\"); e.classList.add('d-none');");
    }


    @Override
    protected boolean setUseListGrid() {
        // Turns off the list grid because this page always opens one fixed record.
        return false;
    }

    @Override
    protected Class getTargetEntityClass() {
        return NotificationProviderEntityService.ENTITY_CLASS;
    }

    @Override
    protected String getIdPropertyName() {
        // null because the route has no id segment; the form is opened with the literal
        // "STATIC_ID" instead.
        return null;
    }

    @Override
    protected void view() {

    }
}
