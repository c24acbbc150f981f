/*
 * Carries the new values for an existing custom field, picked by id within the tenant named by
 * tenantAlias; each with-method sets one field and returns this form. It has no fieldType,
 * propertyName, targetEntityClass or sectionType, so an update made with it cannot give new values
 * for those.
 */
package io.lanrara.tenant.management.data;

import io.lanrara.common.presentation.type.ModifiableType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomFieldUpdateForm
 */
@Getter
@Setter
public class CustomFieldUpdateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    /**
     * Picks the stored field to change, matching CustomFieldDTO's id.
     */
    private Long id;

    private String name;

    private String defaultValue;

    private String description;

    /**
     * Stored as the caller's array, not a copy, so later writes to it show here.
     */
    private String[] enumerationOptions;

    private String enumerationData;

    private String placeHolder;

    private String helpText;

    private String viewTab;

    private String viewGroup;

    /**
     * Boxed, like the other Boolean and Integer fields, so each is null when not given.
     */
    private Boolean headerField;

    /**
     * The enum itself, where CustomFieldDTO stores its name as a String.
     */
    private ModifiableType modifiableType;

    private Integer headerFieldOrder;

    private Integer order;

    private Boolean required;

    private Boolean searchable;

    private Boolean sortable;

    /**
     * Kept as text; this form neither compiles nor checks it.
     */
    private String regexValidation;

    private String errorMessage;

    /**
     * Length limits as strings, as on the create form.
     */
    private String minLength;

    private String maxLength;

    public CustomFieldUpdateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public CustomFieldUpdateForm withId(Long id) {
        this.id = id;
        return this;
    }

    public CustomFieldUpdateForm withName(String name) {
        this.name = name;
        return this;
    }

    public CustomFieldUpdateForm withDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public CustomFieldUpdateForm withDescription(String description) {
        this.description = description;
        return this;
    }

    public CustomFieldUpdateForm withEnumerationOptions(String[] enumerationOptions) {
        this.enumerationOptions = enumerationOptions;
        return this;
    }

    public CustomFieldUpdateForm withEnumerationData(String enumerationData) {
        this.enumerationData = enumerationData;
        return this;
    }

    public CustomFieldUpdateForm withPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    public CustomFieldUpdateForm withHelpText(String helpText) {
        this.helpText = helpText;
        return this;
    }

    public CustomFieldUpdateForm withViewTab(String viewTab) {
        this.viewTab = viewTab;
        return this;
    }

    public CustomFieldUpdateForm withViewGroup(String viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }

    public CustomFieldUpdateForm withHeaderField(Boolean headerField) {
        this.headerField = headerField;
        return this;
    }

    public CustomFieldUpdateForm withModifiableType(ModifiableType modifiableType) {
        this.modifiableType = modifiableType;
        return this;
    }

    public CustomFieldUpdateForm withHeaderFieldOrder(Integer headerFieldOrder) {
        this.headerFieldOrder = headerFieldOrder;
        return this;
    }

    public CustomFieldUpdateForm withOrder(Integer order) {
        this.order = order;
        return this;
    }

    public CustomFieldUpdateForm withRequired(Boolean required) {
        this.required = required;
        return this;
    }

    public CustomFieldUpdateForm withSearchable(Boolean searchable) {
        this.searchable = searchable;
        return this;
    }

    public CustomFieldUpdateForm withSortable(Boolean sortable) {
        this.sortable = sortable;
        return this;
    }

    public CustomFieldUpdateForm withRegexValidation(String regexValidation) {
        this.regexValidation = regexValidation;
        return this;
    }

    public CustomFieldUpdateForm withErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public CustomFieldUpdateForm withMinLength(String minLength) {
        this.minLength = minLength;
        return this;
    }

    public CustomFieldUpdateForm withMaxLength(String maxLength) {
        this.maxLength = maxLength;
        return this;
    }
}
