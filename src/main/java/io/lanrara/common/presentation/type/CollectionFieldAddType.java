package io.lanrara.common.presentation.type;

/**
 * How a row is added to a collection field: by creating a new entity with its form, or by
 * linking an existing entity through a cross-reference (xref) entity.
 */
public enum CollectionFieldAddType {
    ENTITY_FORM,
    XREF
}
