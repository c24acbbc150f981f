/*
 * Links an admin user to one role. It holds the role's id and name, plus the link's own id and
 * creation time.
 */
package io.lanrara.tenant.data;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * AdminUserRoleXrefDTO
 */
@Getter
@Setter
public class AdminUserRoleXrefDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String role;

    private LocalDateTime createdAt;

    private Long roleId;
}
