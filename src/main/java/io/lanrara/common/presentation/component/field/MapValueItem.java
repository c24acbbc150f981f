/*
 * A map entry kept as an editor row: name and value plus an id and the row id, with with methods
 * that set one field and return the same object for chaining.
 */
package io.lanrara.common.presentation.component.field;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * One name and value pair of an inline map.
 */
@Getter
@Setter
@EqualsAndHashCode
public class MapValueItem implements Serializable, Cloneable {

    /**
     * Equality and hash code cover all four fields, so two pairs with the same name and value but
     * different ids are not equal.
     */
    protected Long id;

    /**
     * Id of the editor row holding the pair.
     */
    protected String rowId;

    protected String name;

    protected String value;

    @Override
    public MapValueItem clone() {
        try {
            // Object.clone copies each field, and all of them are Long or String, so the copy
            // shares nothing changeable; the catch cannot fire because the class implements
            // Cloneable.
            return (MapValueItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public MapValueItem withId(Long id) {
        this.id = id;
        return this;
    }

    public MapValueItem withRowId(String rowId) {
        this.rowId = rowId;
        return this;
    }

    public MapValueItem withName(String name) {
        this.name = name;
        return this;
    }

    public MapValueItem withValue(String value) {
        this.value = value;
        return this;
    }
}
