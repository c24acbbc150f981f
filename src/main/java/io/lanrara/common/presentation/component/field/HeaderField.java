package io.lanrara.common.presentation.component.field;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A column of a list: the field it shows, its position and whether it can be searched and
 * sorted.
 */
@Getter
@Setter
public class HeaderField implements Serializable {

    protected int order;

    protected Field<?, ?> field;

    protected Boolean searchable = true;

    protected boolean sortable = true;

    /**
     * Filter the column as plain text instead of with the field's own input.
     */
    protected boolean useFilterAsString;

    public HeaderField(int order, Field<?, ?> field) {
        this.order = order;
        this.field = field;
    }

    public String getPropertyName() {
        return field.getPropertyName();
    }

    /**
     * The column title (message key).
     */
    public String getName() {
        return field.getOriginName();
    }

    public void setName(String name) {
        field.setName(name);
    }

    public Boolean getSearchable() {
        return searchable;
    }

    public boolean isSearchable() {
        return Boolean.TRUE.equals(searchable);
    }

    public HeaderField withSearchable(boolean searchable) {
        this.searchable = searchable;
        return this;
    }

    public HeaderField withSortable(boolean sortable) {
        this.sortable = sortable;
        return this;
    }

    public HeaderField withUseFilterAsString(boolean useFilterAsString) {
        this.useFilterAsString = useFilterAsString;
        return this;
    }
}
