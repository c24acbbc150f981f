/*
 * Holds a custom field as stored, with the timestamps of its creation and last change.
 */
package io.lanrara.cms.page.data;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * FieldDTO
 */
@Getter
@Setter
public class FieldDTO implements Serializable {

    private Long id;
    private String name;
    private String tenantAlias;
    private String description;
    private String propertyName;
    /**
     * A Boolean wrapper, so unlike the create and update forms, it can be null when the value is
     * absent.
     */
    private Boolean required;
    private String fieldType;
    private String helpText;
    private String placeHolder;
    private String validationRegex;
    private String errorMessage;
    private String minLength;
    private Integer maxLength;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
}
