package io.lanrara.common.presentation.type;

/**
 * How a collection field is drawn on the detail view.
 */
public enum CollectionFieldViewType {
    LIST_GRID,
    BOARD_COMMENT
}
