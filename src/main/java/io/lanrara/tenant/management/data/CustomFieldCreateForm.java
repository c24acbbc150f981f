/*
 * Carries every value for defining a new custom field of a tenant: what it is (type, property
 * name, entity class, section), how it looks (name, texts, tab, group, header column, order), how
 * it may be edited and how input is checked. Each with-method sets one field and returns this
 * form, so calls chain; Lombok adds the plain accessors. Boxed Boolean and Integer fields stay
 * null when not given.
 */
package io.lanrara.tenant.management.data;

import io.lanrara.common.presentation.type.CustomFieldType;
import io.lanrara.common.presentation.type.ModifiableType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomFieldCreateForm
 */
@Getter
@Setter
public class CustomFieldCreateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    /**
     * The input kind; CustomFieldUpdateForm has no such field, so the kind is set only here.
     */
    private CustomFieldType fieldType;

    /**
     * Like targetEntityClass and sectionType, it has no counterpart in CustomFieldUpdateForm.
     */
    private String propertyName;

    /**
     * A class name held as a string; CustomFieldSearchForm filters on a property of the same name.
     */
    private String targetEntityClass;

    private String sectionType;

    private String name;

    private String defaultValue;

    private String description;

    /**
     * Held as an array; withEnumerationOptions keeps the caller's array itself, so later writes to
     * it change the form.
     */
    private String[] enumerationOptions;

    private String enumerationData;

    private String placeHolder;

    private String helpText;

    /**
     * Tab and group are plain strings here; the override tab and group ids, names and orders exist
     * only in CustomFieldDTO.
     */
    private String viewTab;

    private String viewGroup;

    /**
     * Boxed, so null differs from false; headerFieldOrder below is likewise null until set.
     */
    private Boolean headerField;

    /**
     * Held as the enum, whereas CustomFieldDTO keeps only its name as a String that defaults to
     * "ALWAYS".
     */
    private ModifiableType modifiableType;

    private Integer headerFieldOrder;

    /**
     * Boxed; null means no order was given.
     */
    private Integer order;

    private Boolean required;

    private Boolean searchable;

    private Boolean sortable;

    /**
     * Stored as text; nothing in this form compiles or checks the pattern.
     */
    private String regexValidation;

    private String errorMessage;

    /**
     * Both length limits are strings, not numbers, as they are in CustomFieldDTO and
     * CustomFieldUpdateForm, so any numeric use has to parse them.
     */
    private String minLength;

    private String maxLength;

    /**
     * Each with-method assigns its argument as given, with no copy or check, and returns this.
     */
    public CustomFieldCreateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public CustomFieldCreateForm withFieldType(CustomFieldType fieldType) {
        this.fieldType = fieldType;
        return this;
    }

    public CustomFieldCreateForm withPropertyName(String propertyName) {
        this.propertyName = propertyName;
        return this;
    }

    public CustomFieldCreateForm withTargetEntityClass(String targetEntityClass) {
        this.targetEntityClass = targetEntityClass;
        return this;
    }

    public CustomFieldCreateForm withSectionType(String sectionType) {
        this.sectionType = sectionType;
        return this;
    }

    public CustomFieldCreateForm withName(String name) {
        this.name = name;
        return this;
    }

    public CustomFieldCreateForm withDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public CustomFieldCreateForm withDescription(String description) {
        this.description = description;
        return this;
    }

    public CustomFieldCreateForm withEnumerationOptions(String[] enumerationOptions) {
        this.enumerationOptions = enumerationOptions;
        return this;
    }

    public CustomFieldCreateForm withEnumerationData(String enumerationData) {
        this.enumerationData = enumerationData;
        return this;
    }

    public CustomFieldCreateForm withPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    public CustomFieldCreateForm withHelpText(String helpText) {
        this.helpText = helpText;
        return this;
    }

    public CustomFieldCreateForm withViewTab(String viewTab) {
        this.viewTab = viewTab;
        return this;
    }

    public CustomFieldCreateForm withViewGroup(String viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }

    public CustomFieldCreateForm withHeaderField(Boolean headerField) {
        this.headerField = headerField;
        return this;
    }

    public CustomFieldCreateForm withModifiableType(ModifiableType modifiableType) {
        this.modifiableType = modifiableType;
        return this;
    }

    public CustomFieldCreateForm withHeaderFieldOrder(Integer headerFieldOrder) {
        this.headerFieldOrder = headerFieldOrder;
        return this;
    }

    public CustomFieldCreateForm withOrder(Integer order) {
        this.order = order;
        return this;
    }

    public CustomFieldCreateForm withRequired(Boolean required) {
        this.required = required;
        return this;
    }

    public CustomFieldCreateForm withSearchable(Boolean searchable) {
        this.searchable = searchable;
        return this;
    }

    public CustomFieldCreateForm withSortable(Boolean sortable) {
        this.sortable = sortable;
        return this;
    }

    public CustomFieldCreateForm withRegexValidation(String regexValidation) {
        this.regexValidation = regexValidation;
        return this;
    }

    public CustomFieldCreateForm withErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public CustomFieldCreateForm withMinLength(String minLength) {
        this.minLength = minLength;
        return this;
    }

    public CustomFieldCreateForm withMaxLength(String maxLength) {
        this.maxLength = maxLength;
        return this;
    }
}
