package io.lanrara.common.presentation.component.metadata;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * One column of a data export or import: property name, column title and a description that
 * tells how to fill it. Columns tied to a form field carry the field's group id.
 */
@Getter
@Setter
public class DataTransferProperty implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String propertyName;

    protected String name;

    protected String description;

    protected int order;

    protected String fieldGroupId;

    public DataTransferProperty(String propertyName, String name) {
        this(propertyName, name, null);
    }

    public DataTransferProperty(String propertyName, String name, String description) {
        this.propertyName = propertyName;
        this.name = name;
        this.description = description;
    }

    /**
     * Key of a form (field group in a tab), as matched by DataTransferProperties.
     */
    public static String getForm(String tabId, String fieldGroupId) {
        return tabId + "::" + fieldGroupId;
    }

    /**
     * True when this column belongs to the given form; a column without a group belongs to none.
     */
    public boolean isForm(String form) {
        return fieldGroupId != null && form != null && form.endsWith("::" + fieldGroupId);
    }

    public DataTransferProperty withOrder(int order) {
        this.order = order;
        return this;
    }

    public DataTransferProperty withFieldGroupId(String fieldGroupId) {
        this.fieldGroupId = fieldGroupId;
        return this;
    }
}
