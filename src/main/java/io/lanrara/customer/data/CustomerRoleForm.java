/*
 * Request values for creating or changing a customer role, set through chained with-methods. Each
 * method stores one field and returns the same form.
 */
package io.lanrara.customer.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomerRoleForm
 */
@Getter
@Setter
public class CustomerRoleForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

    private String description;

    private String tenantAlias;

    private String alias;

    /**
     * Returns this, not a copy, so every call in a chain changes one instance.
     */
    public CustomerRoleForm withId(Long id) {
        this.id = id;
        return this;
    }

    public CustomerRoleForm withName(String name) {
        this.name = name;
        return this;
    }

    public CustomerRoleForm withDescription(String description) {
        this.description = description;
        return this;
    }

    public CustomerRoleForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public CustomerRoleForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }
}
