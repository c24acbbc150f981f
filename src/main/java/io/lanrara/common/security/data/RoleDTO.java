package io.lanrara.common.security.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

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
 * it. An admin user's role list, and the list it picks roles from, show its name and creation time.
 */
@Getter
@Setter
@AdminEntity(name = "Role")
public class RoleDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(name = "Role_Name", order = 100, headerField = @HeaderField(order = 100))
    private String name;

    private boolean adminRole;

    private List<PermissionDTO> permissions = new ArrayList<>();

    /**
     * The permissions of the role by permission name.
     */
    private Map<String, PermissionDTO> permissionMap = new LinkedHashMap<>();

    private Long mappedUserCount;

    @AdminField(name = "Role_CreatedAt", order = 200, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 200, searchable = false))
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
