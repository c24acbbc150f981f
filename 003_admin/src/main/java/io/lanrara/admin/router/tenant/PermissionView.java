/*
 * Admin page at permission, inside MainLayout, listing PermissionDTO rows. It reports false from
 * setUseListGrid and instead builds its own ListGrid on the first overrideBeforeEnterProcess call,
 * keeping it in listGrid and root. Later calls reuse that grid.
 */
package io.lanrara.admin.router.tenant;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.security.data.PermissionDTO;

@SuppressWarnings("unused")
@Route(value = "permission", layout = MainLayout.class)
public class PermissionView extends AbstractMainView {
    private ListGrid listGrid;
    private Div root;

    @Override
    protected Class getTargetEntityClass() {
        return PermissionDTO.class;
    }

    @Override
    protected boolean setUseListGrid() {
        return false;
    }

    @Override
    protected String getIdPropertyName() {
        return null;
    }

    @Override
    protected void view() {
        // Nothing to do
    }

    @Override
    protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
        // The grid is created once per view instance: the first call builds it, attaches it and
        // returns false, and every later call returns true without touching the layout.
        if (listGrid == null) {
            if (root != null) {
                // Detaches a previously attached root before the new grid is added.
                getElement().removeChild(new Element[]{root.getElement()});
            }

            listGrid = new ListGrid(getAdminEntityService(), PermissionDTO.class);
            // The grid is initialized before it is added to the view.
            listGrid.initialize();
            root = listGrid;
            add(new Component[]{listGrid});

            return false;
        }
        return true;
    }
}
