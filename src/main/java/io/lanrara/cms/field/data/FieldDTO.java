package io.lanrara.cms.field.data;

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

    private boolean active;
    private String propertyName;
    private String name;
    private String fieldType;
    private String helpText;
    private String placeHolder;
    private String minLength;
    private Integer maxLength;
    private String validationRegex;
    private String errorMessage;
    private Boolean required;
    private Long id;
    private String tenantAlias;
    private String description;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
}
