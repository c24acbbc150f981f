/*
 * Describes one stored custom field: its creation settings plus its id, active flag and
 * timestamps. required is boxed and may be null, while active is primitive and defaults to false.
 * The length limits stay text.
 */
package io.lanrara.cms.field.data;

import java.io.Serializable;
import java.time.LocalDateTime;

import io.lanrara.common.presentation.type.CustomFieldType;

import lombok.Getter;
import lombok.Setter;

/**
 * FieldDTO
 */
@Getter
@Setter
public class FieldDTO implements Serializable {

    private boolean active;
    private String propertyName;
    private String name;
    private CustomFieldType fieldType;
    private String helpText;
    private String placeHolder;
    private String minLength;
    private String maxLength;
    private String validationRegex;
    private String errorMessage;
    private Boolean required;
    private Long id;
    private String tenantAlias;
    private String description;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
}
