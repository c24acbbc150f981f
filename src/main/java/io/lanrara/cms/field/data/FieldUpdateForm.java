/*
 * Carries the editable settings of the custom field with the given id. Its type, property name and
 * tenant are not part of it, and required is a primitive that defaults to false.
 */
package io.lanrara.cms.field.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * FieldUpdateForm
 */
@Getter
@Setter
public class FieldUpdateForm implements Serializable {

    private Long id;
    private String name;
    private String description;
    private boolean required;
    private String helpText;
    private String placeHolder;
    private String validationRegex;
    private String errorMessage;
    private String minLength;
    private String maxLength;
}
