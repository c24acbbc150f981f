/*
 * Carries the definition of a new custom field for a tenant: its property name, type, help and
 * validation settings.
 */
package io.lanrara.cms.page.data;

import java.io.Serializable;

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
    /**
     * A primitive, so a form that never sets it creates an optional field.
     */
    private boolean required;
    private String fieldType;
    private String helpText;
    private String placeHolder;
    private String validationRegex;
    private String errorMessage;
    private String minLength;
    private Integer maxLength;
}
