/*
 * Supplies the grid component for collection fields whose view type is board comment, for the
 * extension manager named in its annotation. For that view type it builds a BoardCommentListGrid,
 * puts it into the result holder and reports the request as handled. For every other view type it
 * leaves the holder untouched and reports not handled.
 */
package io.lanrara.admin.view.theme.metronic.grid.extension;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.theme.metronic.grid.AbstractGridViewExtensionHandler;
import io.lanrara.admin.view.theme.metronic.module.BoardCommentListGrid;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.type.CollectionFieldViewType;

@RegisterExtensionHandler(manager = "GridViewExtensionManager", priority = 100)
public class BoardCommentGridViewExtensionHandler extends AbstractGridViewExtensionHandler {

    @Override
    public ExtensionResultStatusType createSubCollectionField(CollectionFieldViewType viewType, CollectionField collectionField, AdminEntityService adminEntityService, ExtensionResultHolder<Component> erh) {
        // Only the BOARD_COMMENT view type is claimed here, and the grid is built from the same
        // field and entity service passed in.
        if (viewType.equals(CollectionFieldViewType.BOARD_COMMENT)) {
            BoardCommentListGrid commentListGrid = new BoardCommentListGrid(collectionField, adminEntityService);
            erh.setResult(commentListGrid);
            return ExtensionResultStatusType.HANDLED;
        }
        // Declining leaves the holder empty, so the result for this view type must come from
        // elsewhere.
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
