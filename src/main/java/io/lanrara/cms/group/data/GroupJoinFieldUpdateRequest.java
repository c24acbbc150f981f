/*
 * Carries the changes to one join field of a group: its id, name, description, position and three
 * flags. The with methods each set one field and return the same instance, so calls can be
 * chained. The flags are primitive booleans, so a request built without withRequired, withActive
 * or withSearchable sends false for them.
 */
package io.lanrara.cms.group.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupJoinFieldUpdateRequest
 */
@Getter
@Setter
public class GroupJoinFieldUpdateRequest implements Serializable {

    private Long id;
    private String name;
    private String description;
    /**
     * Boxed, so it stays null until set, unlike the three flags below, which start as false.
     */
    private Integer fieldOrder;
    private boolean required;
    private boolean active;
    private boolean searchable;

    public GroupJoinFieldUpdateRequest withId(Long id) {
        this.id = id;
        return this;
    }

    public GroupJoinFieldUpdateRequest withName(String name) {
        this.name = name;
        return this;
    }

    public GroupJoinFieldUpdateRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    public GroupJoinFieldUpdateRequest withFieldOrder(Integer fieldOrder) {
        this.fieldOrder = fieldOrder;
        return this;
    }

    public GroupJoinFieldUpdateRequest withRequired(boolean required) {
        this.required = required;
        return this;
    }

    public GroupJoinFieldUpdateRequest withActive(boolean active) {
        this.active = active;
        return this;
    }

    public GroupJoinFieldUpdateRequest withSearchable(boolean searchable) {
        this.searchable = searchable;
        return this;
    }
}
