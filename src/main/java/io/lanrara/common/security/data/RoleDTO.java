package io.lanrara.common.security.data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * A role of admin users: its permissions (all of them for an admin role) and how many users hold
 * it.
 */
@Getter
@Setter
public class RoleDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

    private boolean adminRole;

    private List<PermissionDTO> permissions = new ArrayList<>();

    /**
     * The permissions of the role by permission name.
     */
    private Map<String, PermissionDTO> permissionMap = new LinkedHashMap<>();

    private Long mappedUserCount;

    private LocalDateTime createdAt;

    /**
     * @return whether the role holds the permission
     */
    public boolean isAssigned(PermissionDTO permission) {
        if (adminRole) {
            return true;
        }
        if (permission == null || permissions == null) {
            return false;
        }
        return permissions.stream().anyMatch(p -> Objects.equals(p.getId(), permission.getId()));
    }
}
