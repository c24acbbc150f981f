package io.lanrara.tenant.security.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * RoleAdminUserDTO
 */
@Getter
@Setter
public class RoleAdminUserDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String profile;

    private String userId;

    private String firstName;

    private String emailAddress;

    private Long id;
}
