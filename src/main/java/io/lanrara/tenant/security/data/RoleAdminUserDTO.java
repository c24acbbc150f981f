package io.lanrara.tenant.security.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * An admin user a role is assigned to, as the role's detail view lists it: one column ("loginName") showing the user's
 * profile image, name (linking to the user) and email address.
 */
@Getter
@Setter
@AdminEntity(name = "RoleAdminUser")
public class RoleAdminUserDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String profile;

    private String userId;

    private String firstName;

    private String emailAddress;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(name = "RoleAdminUser_User", order = 100, headerField = @HeaderField(order = 100, sortable = false, searchable = false))
    private String loginName;
}
