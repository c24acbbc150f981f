/*
 * Input for creating a role: a name, an all-permission flag and the ids of the chosen permissions,
 * each settable in one chain.
 */
package io.lanrara.tenant.security.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * RoleCreateForm
 */
@Getter
@Setter
public class RoleCreateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * A Boolean wrapper, so it can be null as well as true or false.
     */
    private Boolean allPermission;

    private List<Long> permissions;

    public RoleCreateForm withName(String name) {
        this.name = name;
        return this;
    }

    public RoleCreateForm withAllPermission(Boolean allPermission) {
        this.allPermission = allPermission;
        return this;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes the caller makes to it
     * show here.
     */
    public RoleCreateForm withPermissions(List<Long> permissions) {
        this.permissions = permissions;
        return this;
    }
}
