/*
 * Collects the data for creating one join form field: name, property name, description, type,
 * order, and the required and searchable flags. The with methods set one value and return this;
 * withFieldType takes the type as text and converts it to CustomFieldType.
 */
package io.lanrara.cms.group.data;

import io.lanrara.common.presentation.type.CustomFieldType;
import io.lanrara.common.util.EnumTypeUtil;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupJoinFieldCreateRequest
 */
@Getter
@Setter
public class GroupJoinFieldCreateRequest implements Serializable {

    private String name;
    private String propertyName;
    private String description;
    private CustomFieldType fieldType;
    /**
     * fieldOrder is an Integer and stays null until set, while GroupJoinFieldDTO's annotation
     * gives "100" as its defaultValue.
     */
    private Integer fieldOrder;
    private boolean required;
    /**
     * searchable is a boolean here but a String in GroupJoinFieldDTO.
     */
    private boolean searchable;

    public GroupJoinFieldCreateRequest withName(String name) {
        this.name = name;
        return this;
    }

    public GroupJoinFieldCreateRequest withPropertyName(String propertyName) {
        this.propertyName = propertyName;
        return this;
    }

    public GroupJoinFieldCreateRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * @param fieldType the type code of the field (a {@link CustomFieldType})
     */
    public GroupJoinFieldCreateRequest withFieldType(String fieldType) {
        // No with method takes a CustomFieldType directly; the Lombok setter does that.
        this.fieldType = EnumTypeUtil.getEnumType(CustomFieldType.class, fieldType);
        return this;
    }

    public GroupJoinFieldCreateRequest withFieldOrder(Integer fieldOrder) {
        this.fieldOrder = fieldOrder;
        return this;
    }

    public GroupJoinFieldCreateRequest withRequired(boolean required) {
        this.required = required;
        return this;
    }

    public GroupJoinFieldCreateRequest withSearchable(boolean searchable) {
        this.searchable = searchable;
        return this;
    }
}
