/*
 * Holds one field's grid column settings as a mutable bean. Each with-method sets one field and
 * returns the same object, so calls can be chained. clone gives a separate copy that can be
 * changed without affecting the original.
 */
package io.lanrara.common.presentation.component.metadata;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Grid column settings of an override (see the HeaderField annotation).
 */
@Getter
@Setter
public class HeaderFieldData implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    protected int order;

    /**
     * Showing, searching and sorting start switched on. The other fields start at order 0, no
     * tooltip and useFilterAsString false.
     */
    protected boolean showGrid = true;

    protected String tooltip;

    protected boolean searchable = true;

    protected boolean sortable = true;

    protected boolean useFilterAsString;

    public HeaderFieldData withOrder(int order) {
        this.order = order;
        return this;
    }

    public HeaderFieldData withShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        return this;
    }

    public HeaderFieldData withTooltip(String tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public HeaderFieldData withSearchable(boolean searchable) {
        this.searchable = searchable;
        return this;
    }

    public HeaderFieldData withSortable(boolean sortable) {
        this.sortable = sortable;
        return this;
    }

    public HeaderFieldData withUseFilterAsString(boolean useFilterAsString) {
        this.useFilterAsString = useFilterAsString;
        return this;
    }

    @Override
    public HeaderFieldData clone() {
        try {
            // A field-by-field copy is enough, because every field is a primitive or an immutable
            // String.
            return (HeaderFieldData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
