package io.lanrara.common.presentation.type;

/**
 * Actions offered in the header of an entity's list view. NONE offers none.
 */
public enum MainActionType {
    NONE,
    ADD
}
