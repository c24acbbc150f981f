/*
 * Holds a stored custom field as read back, with Lombok accessors for every field; 15 chaining
 * with-methods cover part of them, and the rest are set only through setters.
 */
package io.lanrara.tenant.management.data;

import io.lanrara.common.presentation.type.CustomFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A custom field a tenant adds to an entity screen: where it shows (tab, group, list column), how it is entered and checked.
 */
@Getter
@Setter
public class CustomFieldDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Absent from CustomFieldCreateForm and set once the field is stored; CustomFieldUpdateForm
     * picks a field by this id.
     */
    private Long id;

    private String tenantAlias;

    private String targetEntityClass;

    private String sectionType;

    private String name;

    private String description;

    /**
     * The input kind, carried over from the create form; the update form has no such field.
     */
    private CustomFieldType fieldType;

    private String defaultValue;

    /**
     * Lombok's getter returns this array itself, so callers share it with the DTO.
     */
    private String[] enumerationOptions;

    private String enumerationData;

    private String placeHolder;

    private String helpText;

    /**
     * The tab and group as given on the create and update forms; the override fields below have no
     * counterpart there.
     */
    private String viewTab;

    private String viewGroup;

    /**
     * Override tab and group ids, names and orders exist only in this class.
     */
    private String overrideTabId;

    private String overrideTabName;

    /**
     * No default, so it starts null, unlike overrideGroupOrder.
     */
    private Integer overrideTabOrder;

    private String overrideGroupId;

    private String overrideGroupName;

    /** The group's order; -9999, the analyzer's "not set", takes the group type's order. */
    private Integer overrideGroupOrder = -9999;

    /**
     * Boxed, so it can be null when unset; headerFieldOrder and order below are likewise boxed.
     */
    private Boolean headerField;

    private Integer headerFieldOrder;

    private Integer order;

    private Boolean required;

    private Boolean searchable;

    private Boolean sortable;

    /** The name of a {@link io.lanrara.common.presentation.type.ModifiableType}; editable everywhere where none is given. */
    private String modifiableType = "ALWAYS";

    private String regexValidation;

    private String errorMessage;

    /**
     * Length limits kept as text, as in the forms.
     */
    private String minLength;

    private String maxLength;

    /**
     * One of the two values CustomFieldSearchForm filters on, with targetEntityClass.
     */
    private String propertyName;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;

    /**
     * The with-methods each assign one field and return this, so they chain in any order.
     */
    public CustomFieldDTO withName(String name) {
        this.name = name;
        return this;
    }

    public CustomFieldDTO withOverrideTabName(String overrideTabName) {
        this.overrideTabName = overrideTabName;
        return this;
    }

    public CustomFieldDTO withHeaderField(Boolean headerField) {
        this.headerField = headerField;
        return this;
    }

    public CustomFieldDTO withPropertyName(String propertyName) {
        this.propertyName = propertyName;
        return this;
    }

    public CustomFieldDTO withOverrideTabId(String overrideTabId) {
        this.overrideTabId = overrideTabId;
        return this;
    }

    public CustomFieldDTO withFieldType(CustomFieldType fieldType) {
        this.fieldType = fieldType;
        return this;
    }

    public CustomFieldDTO withHelpText(String helpText) {
        this.helpText = helpText;
        return this;
    }

    public CustomFieldDTO withPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    public CustomFieldDTO withMinLength(String minLength) {
        this.minLength = minLength;
        return this;
    }

    public CustomFieldDTO withMaxLength(String maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public CustomFieldDTO withRegexValidation(String regexValidation) {
        this.regexValidation = regexValidation;
        return this;
    }

    public CustomFieldDTO withErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public CustomFieldDTO withRequired(Boolean required) {
        this.required = required;
        return this;
    }

    public CustomFieldDTO withOrder(Integer order) {
        this.order = order;
        return this;
    }

    public CustomFieldDTO withOverrideTabOrder(Integer overrideTabOrder) {
        this.overrideTabOrder = overrideTabOrder;
        return this;
    }
}
