package io.lanrara.cms.group.data;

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
    private String fieldType;
    private String fieldOrder;
    private Boolean required;
    private boolean active;
    private String searchable;
}
