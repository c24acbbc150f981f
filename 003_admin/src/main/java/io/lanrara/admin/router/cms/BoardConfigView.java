/*
 * Maps an admin route for board configuration records, with an optional board alias path segment,
 * and gives the shared main-view base the BoardDTO type, list-grid use and the boardAlias id
 * property. After the base navigation step, if the resulting root is a detail view with a
 * "boardManagers" sub-collection, it hooks that sub-collection's add button. Each click on that
 * button builds a dialog holding a required user id field and close and add buttons. The add
 * button creates a sub-collection entry through the admin entity service and then reloads the
 * manager grid.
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

/**
 * The trailing "?" makes the alias segment optional, so both "board" and "board/{alias}" resolve
 * to this view.
 */
@Route(value = "board/:boardAlias?", layout = MainLayout.class)
public class BoardConfigView extends AbstractMainView {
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
        // Matches the boardAlias parameter name in the route template above.
        return "boardAlias";
    }

    @Override
    protected void view() {

    }

    @Override
    public void beforeEnter(BeforeEnterEvent event) {
        // The base step runs before root is read, so the check below sees the root built for this
        // navigation.
        super.beforeEnter(event);
        if (root != null && root instanceof DetailView) {
            DetailView detailView = (DetailView) root;
            // Manager wiring is added only when this board's detail view exposes a boardManagers
            // sub-collection; other roots are left unchanged.
            if(detailView.getSubCollections().containsKey("boardManagers")){
                addBoardManagerCreateProcess(detailView);
            }
        }
    }

    private void addBoardManagerCreateProcess(DetailView detailView) {
        ListGrid boardManagers = detailView.getSubCollections().get("boardManagers");
        // Uses the same key as the grid lookup, which the caller has just confirmed in
        // getSubCollections.
        CollectionField collectionField = detailView.getSubCollectionFields().get("boardManagers");
        Element addButton = boardManagers.getSubCollectionAddButton();
        // When the grid has no add button element, no listener is attached.
        if(addButton != null){
            // This is a DOM-level listener on the element rather than a component click listener,
            // and the intersection cast makes the lambda Serializable. Each click builds a new
            // dialog, layout and field.
            addButton.addEventListener("click",
                    (DomEventListener & Serializable) event -> {
                        Dialog manager = new Dialog();

                        VerticalLayout layout = new VerticalLayout();
                        manager.add(layout);

                        Div div = ComponentHelper.div(layout,"content","d-flex","flex-column","flex-column-fluid","w-100","pt-10");
                        TextField userIdField = new TextField();
                        userIdField.setLabel("BoardManager_UserId");
                        userIdField.setRequired(true);
                        // A tab index of 100 is set on the user id field.
                        userIdField.setTabIndex(100);
                        userIdField.setSizeFull();
                        userIdField.setErrorMessage("BoardManager_UserId_Error");
                        div.add(userIdField);

                        Div buttonLayer = ComponentHelper.div("w-100","text-center","p-5");

                        Button close = new Button();
                        close.setText("CLOSE");
                        close.addClassNames("h-40px","me-5");
                        // Closes only the dialog built by this click, which the lambda captures.
                        close.addClickListener((ComponentEventListener & Serializable) clickEvent -> manager.close());

                        Button add = new Button();
                        add.setText("ADD");
                        add.addClassNames("h-40px");
                        add.addClickListener((ComponentEventListener & Serializable) clickEvent -> {
                            // Creates the entry through the admin entity service, using the
                            // boardManagers collection field taken from the same detail view.
                            getAdminEntityService().createSubCollectionBySelectionEntity(collectionField,"");
                            // Reloads the manager grid so the new entry appears; null and false
                            // are passed through as given.
                            boardManagers.refreshListGrid(null,false);
                        });
                        buttonLayer.add(close,add);
                    });

        }
    }
}
