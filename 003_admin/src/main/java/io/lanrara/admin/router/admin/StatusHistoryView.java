/*
 * Shows status entries under the status-history route, either as a detail view of one entry or as
 * a list grid filtered by section and status type. The constructor stores both types, which become
 * filters on the list's search form. The constructor and beforeEnter each choose a view by whether
 * the inherited id is set. Only one view is in the page at a time: the one held in root is removed
 * before the new one is added. Each pass ends by calling the page's initializeView() script.
 */
package io.lanrara.admin.router.admin;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.revision.data.StatusDTO;
import io.lanrara.admin.revision.data.StatusSearchForm;
import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.util.StopWatchUtil;

import org.springframework.util.StopWatch;

/**
 * The trailing ? makes statusId optional, so the route matches with or without an id segment.
 */
@Route(value = "status-history/:statusId?", layout = MainLayout.class)

public class StatusHistoryView extends AbstractMainView {
    /**
     * Goes to the search form's status filter; it is null when the no-argument constructor is
     * used.
     */
    protected StatusType statusType;
    protected SectionType sectionType;

    /**
     * The instance the router creates for the route: the entries of every section and status type.
     */
    public StatusHistoryView() {
        this(null, null);
    }

    /**
     * Lets a caller preset the section and status type; these reach only the list grid, never the
     * detail view.
     */
    public StatusHistoryView(SectionType sectionType, StatusType statusType) {
        this.sectionType = sectionType;
        this.statusType = statusType;
        StopWatch stopWatch = new StopWatch();
        if(id != null) {
            if(root != null) {
                getElement().removeChild(root.getElement());
            }
            // Cleared so that a later visit without an id builds a new grid instead of reusing the
            // removed one.
            listGrid = null;
            DetailView detailView = new DetailView(getAdminEntityService(), getTargetEntityClass(), id).withAdminRole(true).initialize();

            root = detailView;
            add(detailView);
        } else {
            stopWatch.start("MainView :: 리스트그리드 생성");
            // An existing grid is kept as is, so its search form keeps the filters it was first
            // built with.
            if(listGrid == null) {
                if(root != null) {
                    getElement().removeChild(root.getElement());
                }
                listGrid = new ListGrid(getAdminEntityService(), getTargetEntityClass()).withSearchForm(new StatusSearchForm().withSectionType(sectionType).withStatusType(statusType));
                listGrid.initialize();
                root = listGrid;
                add(listGrid);
            }
            stopWatch.stop();
            StopWatchUtil.print(stopWatch);
        }
        // Runs whichever view was built, so the page script must define initializeView.
        UI.getCurrent().getPage().executeJs("initializeView()");
    }

    @Override
    protected Class getTargetEntityClass() {
        return StatusDTO.class;
    }

    @Override
    protected String getIdPropertyName() {
        // Matches the :statusId parameter declared in the route.
        return "statusId";
    }

    @Override
    public void beforeEnter(BeforeEnterEvent event) {
        CurrentRequestHelper.setCurrentLocation(event.getLocation(),event.getRouteParameters());
        // Must run before the id check below, which picks detail or list.
        setEntityId(event);
        StopWatch stopWatch = new StopWatch();
        if(id != null) {
            if(root != null) {
                getElement().removeChild(root.getElement());
            }
            listGrid = null;
            // Unlike the constructor, this also passes the header flash message taken from the
            // navigation event.
            DetailView detailView = new DetailView(getAdminEntityService(), getTargetEntityClass(), id).withHeaderFlashMessage(getHeaderFlash(event)).withAdminRole(true).initialize();
            root = detailView;
            add(detailView);
        } else {
            stopWatch.start("MainView :: 리스트그리드 생성");
            if(listGrid == null) {
                if(root != null) {
                    getElement().removeChild(root.getElement());
                }
                listGrid = new ListGrid(getAdminEntityService(), getTargetEntityClass()).withSearchForm(new StatusSearchForm().withSectionType(sectionType).withStatusType(statusType));
                listGrid.initialize();
                root = listGrid;
                add(listGrid);
            }
            stopWatch.stop();
            StopWatchUtil.print(stopWatch);
        }
        UI.getCurrent().getPage().executeJs("initializeView()");
    }
}
