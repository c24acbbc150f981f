/*
 * Routes board/ with an optional boardId to an admin page for BoardDTO entities with the list grid
 * on. After the inherited beforeEnter runs, it checks for a DetailView root whose sub-collections
 * include boardManagers. If one is found, a DOM click listener is attached to that grid's add
 * button. Each click builds a dialog with a required user id text field and CLOSE and ADD buttons.
 * ADD asks the admin entity service to create a board-manager sub-collection entry, then refreshes
 * the grid.
 */
package io.lanrara.admin.router.cms;

import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.common.presentation.component.field.CollectionField;

import java.io.Serializable;

@Route(value = "board/:boardId?", layout = MainLayout.class)
public class BoardView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return BoardDTO.class;
    }

    @Override
    protected boolean setUseListGrid() {
        return true;
    }

    @Override
    protected String getIdPropertyName() {
        return "boardId";
    }

    @Override
    protected void view() {
    }

    @Override
    public void beforeEnter(BeforeEnterEvent event) {
        // Called before the checks below, which read root and its sub-collections.
        super.beforeEnter(event);
        // Any other root type, or a null root, skips the board-manager handling entirely.
        if (root != null && root instanceof DetailView) {
            DetailView detailView = (DetailView) root;
            if (detailView.getSubCollections().containsKey("boardManagers")) {
                this.addBoardManagerCreateProcess(detailView);
            }
        }
    }

    private void addBoardManagerCreateProcess(DetailView detailView) {
        ListGrid boardManagers = detailView.getSubCollections().get("boardManagers");
        CollectionField collectionField = detailView.getSubCollectionFields().get("boardManagers");
        Element addButton = boardManagers.getSubCollectionAddButton();
        // No listener is attached when the grid exposes no add button.
        if (addButton != null) {
            // Typed as DomEventListener & Serializable so the lambda can be serialized along with
            // the component tree. A new Dialog and new fields are built on every click.
            addButton.addEventListener("click", (DomEventListener & Serializable) domEvent -> {
                Dialog manager = new Dialog();
                VerticalLayout layout = new VerticalLayout();
                manager.add(layout);
                Div div = ComponentHelper.div(layout, "content", "d-flex", "flex-column", "flex-column-fluid",
                        "w-100", "pt-10");
                TextField userIdField = new TextField();
                userIdField.setLabel("BoardManager_UserId");
                userIdField.setRequired(true);
                userIdField.setTabIndex(100);
                userIdField.setSizeFull();
                userIdField.setErrorMessage("BoardManager_UserId_Error");
                div.add(userIdField);
                Div buttonLayer = ComponentHelper.div("w-100", "text-center", "p-5");
                Button close = new Button();
                close.setText("CLOSE");
                close.addClassNames("h-40px", "me-5");
                // CLOSE only closes the dialog and saves nothing.
                close.addClickListener((ComponentEventListener & Serializable) clickEvent -> {
                    manager.close();
                });
                Button add = new Button();
                add.setText("ADD");
                add.addClassNames("h-40px");
                add.addClickListener((ComponentEventListener & Serializable) clickEvent -> {
                    // Creates the entry through this view's admin entity service, passing the
                    // boardManagers collection field. The boardManagers grid is then refreshed so
                    // the change appears in it.
                    this.getAdminEntityService().createSubCollectionBySelectionEntity(collectionField, "");
                    boardManagers.refreshListGrid(null, false);
                });
                buttonLayer.add(close, add);
            });
        }
    }

}
