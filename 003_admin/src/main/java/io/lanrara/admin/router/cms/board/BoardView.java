/*
 * Admin page in MainLayout at "board" with an optional boardId segment that lists and edits
 * BoardDTO records through a list grid. After the inherited entry step, a detail page with a
 * "boardManagers" sub-collection gets its add-button behaviour replaced by custom click handling.
 * A click builds a dialog with a required user-id field and close and add buttons. Add asks the
 * entity service to create a sub-collection entry and then reloads the board managers grid.
 */
package io.lanrara.admin.router.cms.board;

import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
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


    protected String getIdPropertyName() {
        return "boardId";
    }

    @Override
    protected void view() {
    }

    /**
     * The check runs after super.beforeEnter; only a detail page whose sub-collections include
     * "boardManagers" gets the extra handling.
     */
    @Override
    public void beforeEnter(BeforeEnterEvent event) {
        super.beforeEnter(event);

        if( root != null && root instanceof DetailView )
        {
            DetailView detailView = (DetailView) root;
            if( detailView.getSubCollections().containsKey("boardManagers") )
            {
                addBoardManagerCreateProcess(detailView);
            }
        }
    }

    /**
     * The grid and its collection field are both taken from the detail view under the same
     * "boardManagers" key.
     */
    private void addBoardManagerCreateProcess(DetailView detailView) {
        ListGrid boardManagers = detailView.getSubCollections().get("boardManagers");
        CollectionField collectionField = detailView.getSubCollectionFields().get("boardManagers");

        Button addButton = boardManagers.getSubCollectionAddButton();

        // With no add button on the sub-collection grid, nothing is wired.
        if( addButton != null )
        {
            // The intersection cast makes the lambda Serializable along with the component it is
            // attached to.
            addButton.addClickListener( (ComponentEventListener & Serializable) event -> {

                Dialog manager = new Dialog( );

                VerticalLayout layout = new VerticalLayout();
                manager.add( layout );

                // Wraps the content in a flex column inside the dialog's layout, using the listed
                // CSS classes.
                Div div = ComponentHelper.div(layout, "content", "d-flex", "flex-column", "flex-column-fluid", "w-100", "pt-10" );

                TextField userIdField = new TextField();
                // Label and error text are set to these key strings as written; the buttons
                // resolve their keys through MessageSourceHelper.
                userIdField.setLabel( "BoardManager_UserId" );
                userIdField.setRequired( true );
                userIdField.setTabIndex(100);
                userIdField.setSizeFull();
                userIdField.setErrorMessage( "BoardManager_UserId_Error" );

                div.add( userIdField );

                Div buttonLayer = ComponentHelper.div("w-100", "text-center", "p-5");
                Button close = new Button();
                close.setText( MessageSourceHelper.getMessage("Button_Close") );
                close.addClassNames( "h-40px", "me-5" );
                close.addClickListener( (ComponentEventListener & Serializable ) e ->
                        manager.close()
                );

                Button add = new Button();
                add.setText(MessageSourceHelper.getMessage("Button_Add"));
                add.addClassNames( "h-40px");
                add.addClickListener((ComponentEventListener & Serializable) e ->
                    {
                        // Passes the collection field and an empty string, then reloads the board
                        // managers grid with a null argument and false.
                        getAdminEntityService().createSubCollectionBySelectionEntity(collectionField, "" );
                        boardManagers.refreshListGrid(null, false);
                    }
                );

                buttonLayer.add( close, add );
            } );

        }
    }
}
