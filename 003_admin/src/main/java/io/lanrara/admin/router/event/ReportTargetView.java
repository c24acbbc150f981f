/*
 * Routes "report-target" to a single-record page for the report-target entity class. On every
 * entry it records the current location, detaches the previously built form and checks for either
 * ROLE_ADMIN or the section's ALL role. It then builds a fresh DetailView with that admin flag,
 * keeps it in root, adds it and runs two browser scripts. The list grid is turned off and no id is
 * read from the route.
 */
package io.lanrara.admin.router.event;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.admin.view.service.entity.event.ReportTargetEntityService;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;
import io.lanrara.tenant.security.type.PermissionType;

@Route(value = "report-target", layout = MainLayout.class)
public class ReportTargetView extends AbstractMainView {


    @Override
    public void beforeEnter(BeforeEnterEvent event) {
        // Recorded before anything is built, so CurrentRequestHelper readers see this navigation's
        // location and parameters.
        CurrentRequestHelper.setCurrentLocation(event.getLocation(), event.getRouteParameters());

        // Without this, a repeat entry into the same instance would add a second form beside the
        // first.
        if (root != null) {
            this.getElement().removeChild(root.getElement());
        }

        SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();

        SectionType sectionType = getSectionType();
        // Either the global admin role or the section-specific ALL permission grants admin mode in
        // the form.
        boolean hasRole = (authentication.getRoles().contains("ROLE_ADMIN") ||
                authentication.hasRole(sectionType.getRoleName(PermissionType.ALL)));

        DetailView detailView = new DetailView(getAdminEntityService(), getTargetEntityClass(), "STATIC_ID")
                .withHeaderFlashMessage(getHeaderFlash(event))
                .withAdminRole(hasRole)
                .initialize();

        // The reference lets the next beforeEnter remove exactly this component.
        root = detailView;

        add(detailView);
        // Sent after add, in the same round trip as the new form.
        UI.getCurrent().getPage().executeJs("initializeView()");
        // Hide the list button on this single-record page
        UI.getCurrent().getPage().executeJs("var e = document.querySelector(\"#entity-form-list-button\"); e.classList.add('d-none');");
    }


    @Override
    protected boolean setUseListGrid() {
        return false;
    }

    @Override
    protected Class getTargetEntityClass() {
        return ReportTargetEntityService.ENTITY_CLASS;
    }

    @Override
    protected String getIdPropertyName() {
        // No route parameter holds an id; the form always loads "STATIC_ID".
        return null;
    }


    @Override
    protected void view() {

    }
}
