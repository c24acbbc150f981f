package io.lanrara.common.jpa.domain.data;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A free name/value attribute of a record (a user, a group, an entity's custom field value).
 */
@Getter
@Setter
public class AttributeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;

    protected String name;

    protected String value;

    protected LocalDateTime createdAt;

    protected LocalDateTime updatedAt;

    public AttributeDTO withName(String name) {
        this.name = name;
        return this;
    }

    public AttributeDTO withValue(String value) {
        this.value = value;
        return this;
    }
}
