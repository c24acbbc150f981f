/*
 * One value of a custom option, with fluent setters so a value can be built in one chain, e.g. new
 * CustomOptionValueDTO().withAlias("red").withName("Red").
 */
package io.lanrara.tenant.management.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomOptionValueDTO
 */
@Getter
@Setter
public class CustomOptionValueDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null for a value not yet saved; CustomOptionUpdateForm keeps the values that carry one
     * and adds the rest.
     */
    private Long id;

    private String alias;

    private String name;

    public CustomOptionValueDTO withId(Long id) {
        this.id = id;
        return this;
    }

    public CustomOptionValueDTO withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public CustomOptionValueDTO withName(String name) {
        this.name = name;
        return this;
    }
}
