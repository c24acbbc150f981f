/*
 * Input for updating the role with the given id; it has the same fields as RoleCreateForm plus
 * that id.
 */
package io.lanrara.tenant.security.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * RoleUpdateForm
 */
@Getter
@Setter
public class RoleUpdateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Picks the role to change; the other fields carry its new name, flag and permission ids.
     */
    private Long id;

    private String name;

    private Boolean allPermission;

    private List<Long> permissions;

    public RoleUpdateForm withId(Long id) {
        this.id = id;
        return this;
    }

    public RoleUpdateForm withName(String name) {
        this.name = name;
        return this;
    }

    public RoleUpdateForm withAllPermission(Boolean allPermission) {
        this.allPermission = allPermission;
        return this;
    }

    public RoleUpdateForm withPermissions(List<Long> permissions) {
        // Stores the given list itself rather than a copy, so later changes the caller makes to it
        // show here.
        this.permissions = permissions;
        return this;
    }
}
