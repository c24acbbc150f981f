package io.lanrara.common.presentation.type;

/**
 * What a collection field allows on its rows: adding new rows, changing existing ones, both or
 * neither.
 */
public enum CollectionFieldOperationType {
    ALL(true, true),
    ADD_ONLY(true, false),
    MODIFY_ONLY(false, true),
    READ_ONLY(false, false);

    private final boolean creatable;
    private final boolean modifiable;

    CollectionFieldOperationType(boolean creatable, boolean modifiable) {
        this.creatable = creatable;
        this.modifiable = modifiable;
    }

    public boolean isCreatable() {
        return creatable;
    }

    public boolean isModifiable() {
        return modifiable;
    }
}
