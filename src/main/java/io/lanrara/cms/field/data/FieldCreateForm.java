/*
 * Carries the settings for a new custom field of a tenant: its type, property name, labels, help
 * and placeholder text, and validation rules. The length limits are held as text, not numbers.
 */
package io.lanrara.cms.field.data;

import java.io.Serializable;

import io.lanrara.common.presentation.type.CustomFieldType;

import lombok.Getter;
import lombok.Setter;

/**
 * FieldCreateForm
 */
@Getter
@Setter
public class FieldCreateForm implements Serializable {

    private String tenantAlias;
    private String name;
    private String description;
    private String propertyName;
    private Boolean required;
    private CustomFieldType fieldType;
    private String helpText;
    private String placeHolder;
    private String validationRegex;
    private String errorMessage;
    private String minLength;
    private String maxLength;
}
