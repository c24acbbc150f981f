/*
 * Describes an admin user both as sign-in data and as a screen layout: the AdminField and
 * AdminCollectionField annotations give each field its label key, type, order, tab and when it may
 * be edited. The header list takes its columns by HeaderField order, so it reads id (1), login
 * name (100), first name (200), email (300), phone (350), created (400) and last login (500).
 * Fields without an annotation, such as hidden, archived, recentPassword, tenantAlias and
 * userPermissions, are carried on the record but get no screen field here. The only logic is
 * hasMfaSecret, a blank check on mfaSecret.
 */
package io.lanrara.tenant.security.domain;

import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CustomField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.security.data.RoleDTO;
import io.lanrara.tenant.data.AdminUserRestrictionDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;

/**
 * An admin user: the sign-in record (login name, password hash, MFA secret, permissions) and, for the admin user
 * screen, the fields it lists, shows and creates. The login name and name are fixed once created (the update sends
 * neither); a new password is set on the detail view; the roles, IP restrictions and attributes are the user's
 * sub-lists; custom fields are kept as its attributes.
 */
@Getter
@Setter
@AdminEntity(name = "AdminUser", headerProperty = "loginName", customField = @CustomField(value = "adminUserAttributes", parentId = "adminUser.id"))
public class AdminUser implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ADD_ONLY, so it is entered in the create form only; it must pass the ADMIN_LOGIN_NAME check,
     * and the class's headerProperty makes this value the record's header.
     */
    @AdminField(name = "AdminUser_LoginName", order = 100, required = true, regexValidation = "ADMIN_LOGIN_NAME", modifiableType = ModifiableType.ADD_ONLY,
            headerField = @HeaderField(order = 100))
    private String loginName;

    private boolean hidden;

    /**
     * MODIFY_ONLY and placed on the STATUS tab, so the flag is switched on an existing user rather
     * than set at creation.
     */
    @AdminField(name = "AdminUser_Active", order = 100, fieldType = PresentationFieldType.BOOLEAN, modifiableType = ModifiableType.MODIFY_ONLY,
            tab = @ViewTab(type = TabEnumType.STATUS))
    private boolean active;

    private boolean archived;

    /**
     * Order 1 in both the form and the header puts the id ahead of every other field and column.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private String id;

    @AdminField(name = "AdminUser_FirstName", order = 200, modifiableType = ModifiableType.ADD_ONLY, headerField = @HeaderField(order = 200))
    private String firstName;

    @AdminField(name = "AdminUser_EmailAddress", order = 300, fieldType = PresentationFieldType.EMAIL, headerField = @HeaderField(order = 300))
    private String emailAddress;

    @AdminField(name = "AdminUser_Phone", order = 350, headerField = @HeaderField(order = 350))
    private String phone;

    /**
     * MODIFY_ONLY, so the create form has no password input; a new value must match ADMIN_PASSWORD
     * and is shown with the help text under its key.
     */
    @AdminField(name = "AdminUser_Password", helpText = "AdminUser_Password_HelpText", order = 400, fieldType = PresentationFieldType.PASSWORD,
            regexValidation = "ADMIN_PASSWORD", modifiableType = ModifiableType.MODIFY_ONLY)
    private String password;

    private String recentPassword;

    private String tenantAlias;

    /**
     * Shown as a COMPONENT field on the detail view only; hasMfaSecret reads this value.
     */
    @AdminField(name = "AdminUser_MfaSecret", order = 500, fieldType = PresentationFieldType.COMPONENT, modifiableType = ModifiableType.MODIFY_ONLY)
    private String mfaSecret;

    private List<String> userPermissions;

    @AdminField(name = "AdminUser_CreatedAt", order = 600, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 400))
    private LocalDateTime createdAt;

    @AdminField(name = "AdminUser_UpdatedAt", order = 700, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;

    /**
     * Last header column (500); its searchable and sortable flags are set to false.
     */
    @AdminField(name = "AdminUser_LastLoggedIn", order = 800, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 500, searchable = false, sortable = false))
    private LocalDateTime lastLoggedIn;

    /**
     * The only list that sets an add type (XREF). With restrictions (order 200), it fills the
     * AUTHORITY tab, and roles come first at 100.
     */
    @AdminCollectionField(name = "AdminUser_Roles", order = 100, addType = CollectionFieldAddType.XREF, mappedBy = "io.lanrara.tenant.security.domain.AdminUser",
            targetEntity = "io.lanrara.common.security.data.RoleDTO", tab = @ViewTab(type = TabEnumType.AUTHORITY))
    private List<RoleDTO> roles;

    @AdminCollectionField(name = "AdminUser_Restrictions", order = 200, mappedBy = "io.lanrara.tenant.security.domain.AdminUser",
            targetEntity = "io.lanrara.tenant.data.AdminUserRestrictionDTO", tab = @ViewTab(type = TabEnumType.AUTHORITY))
    private List<AdminUserRestrictionDTO> restrictions;

    /**
     * The fields array lays out this sub-list as id, name and value columns in that order. The
     * class's CustomField also names this property, with parentId adminUser.id linking each
     * attribute to its user.
     */
    @AdminCollectionField(name = "AdminUser_Attributes", order = 100, mappedBy = "io.lanrara.tenant.security.domain.AdminUser",
            targetEntity = "io.lanrara.common.jpa.domain.data.AttributeDTO", tab = @ViewTab(type = TabEnumType.ADVANCED), group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL),
            fields = {
                    @AdminField(propertyName = "id", order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1)),
                    @AdminField(propertyName = "name", name = "Attribute_Name", order = 100, headerField = @HeaderField(order = 100)),
                    @AdminField(propertyName = "value", name = "Attribute_Value", order = 200, headerField = @HeaderField(order = 200))
            })
    private List<AttributeDTO> adminUserAttributes;

    /**
     * True when the user has registered a one-time-password (MFA) secret.
     */
    public boolean hasMfaSecret() {
        // isNotBlank treats null, empty and whitespace-only values as no secret, so after
        // AdminUserServiceHelper.setMfaSecret(user, null) this returns false.
        return StringUtils.isNotBlank(mfaSecret);
    }
}
