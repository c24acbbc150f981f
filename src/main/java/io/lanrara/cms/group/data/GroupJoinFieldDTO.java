package io.lanrara.cms.group.data;

import io.lanrara.common.presentation.type.CustomFieldType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupJoinFieldDTO
 */
@Getter
@Setter
public class GroupJoinFieldDTO implements Serializable {

    private Long id;
    private String name;
    private String propertyName;
    private String description;
    private CustomFieldType fieldType;
    private Integer fieldOrder;
    private Boolean required;
    private boolean active;
    private String searchable;
}
