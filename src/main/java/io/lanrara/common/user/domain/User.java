/*
 * Describes a platform user for the admin screens, where every shown field is read only and the
 * entity as a whole is read only. Field order runs login name 100, name 200, email 300, hidden
 * profile image 400, site type 500 and creation time 600; the id and tenant alias sit outside that
 * sequence. getUserDisplayValue merges the name and the login name into one label.
 */
package io.lanrara.common.user.domain;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.util.type.SiteType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

/**
 * A platform user (admin or member) as the screens show it.
 */
@Getter
@Setter
@AdminEntity(name = "User", readOnly = true)
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Unlike UserDTO, whose id is a Long, this id is text.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private String id;

    /**
     * The tenant alias is hidden and has no header entry, so it never shows as a list column.
     */
    @AdminField(order = 1000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    @AdminField(name = "User_SiteType", order = 500, readOnly = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 500))
    private SiteType siteType;

    @AdminField(name = "User_LoginName", order = 100, readOnly = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    private String loginName;

    @AdminField(name = "User_Name", order = 200, readOnly = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 200))
    private String name;

    @AdminField(name = "User_EmailAddress", order = 300, readOnly = true, fieldType = PresentationFieldType.EMAIL, headerField = @HeaderField(order = 300))
    private String emailAddress;

    @AdminField(name = "User_ProfileImage", order = 400, readOnly = true, fieldType = PresentationFieldType.STRING, hidden = true)
    private String profileImage;

    @AdminField(name = "User_CreatedAt", order = 600, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 600))
    private LocalDateTime createdAt;

    /**
     * @return "name (login name)", or whichever of the two exists
     */
    public String getUserDisplayValue() {
        // Both parts must be non-empty; a name "Admin" with login "admin01" gives "Admin
        // (admin01)".
        if (StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(loginName)) {
            return name + " (" + loginName + ")";
        }
        // With only one part set, that part is returned; with neither, the result is "" and never
        // null.
        return StringUtils.defaultIfEmpty(name, StringUtils.defaultString(loginName));
    }
}
