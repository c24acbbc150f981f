/*
 * Describes one group role for the admin screens. The AdminField annotations give each field its
 * label key, position and widget type, and the HeaderField on a field adds it as a list column.
 * Fields without the annotation are carried data that the form does not draw. The icon appears
 * twice under the same label and order: asset is MODIFY_ONLY and icon is ADD_ONLY, so a new role's
 * image comes in icon while an existing role's image stays in asset.
 */
package io.lanrara.cms.group.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A role of a group's members (what it may manage, which boards), as the group's role list shows
 * and its form edits it.
 */
@Getter
@Setter
@AdminEntity(name = "GroupRole")
public class GroupRoleDTO implements Serializable {

    /**
     * MODIFY_ONLY, so the id field appears only for an existing role; it is the first list column.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, modifiableType = ModifiableType.MODIFY_ONLY, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(name = "GroupRole_Name", order = 100, required = true, headerField = @HeaderField(order = 100))
    private String name;

    /**
     * Boxed Booleans can be null; this flag and the next and defaultRole declare "false" as their
     * default value.
     */
    @AdminField(name = "GroupRole_BoardAdmin", order = 300, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            headerField = @HeaderField(order = 300))
    private Boolean boardAdmin;

    @AdminField(name = "GroupRole_MemberAdmin", order = 310, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            headerField = @HeaderField(order = 310))
    private Boolean memberAdmin;

    /**
     * Read-only and MODIFY_ONLY, so the form shows it only on existing roles and never sets it;
     * unlike the other three flags it declares no default.
     */
    @AdminField(name = "GroupRole_MasterRole", order = 320, fieldType = PresentationFieldType.BOOLEAN, readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY, headerField = @HeaderField(order = 320))
    private Boolean masterRole;

    @AdminField(name = "GroupRole_DefaultRole", order = 330, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            headerField = @HeaderField(order = 330))
    private Boolean defaultRole;

    /**
     * Order 200 places it between the name and the flags in the form, but it has no HeaderField,
     * so the list leaves it out.
     */
    @AdminField(name = "GroupRole_Description", order = 200, fieldType = PresentationFieldType.TEXT)
    private String description;

    @AdminField(name = "GroupRole_Icon", order = 400, fieldType = PresentationFieldType.IMAGE, modifiableType = ModifiableType.MODIFY_ONLY)
    private AttachAsset asset;

    /**
     * The icon of a new role.
     */
    @AdminField(name = "GroupRole_Icon", order = 400, fieldType = PresentationFieldType.IMAGE, modifiableType = ModifiableType.ADD_ONLY)
    private AttachAsset icon;

    /**
     * The group's boards the role is given (by board alias).
     */
    @AdminField(name = "GroupRole_GroupBoards", order = 500, fieldType = PresentationFieldType.ENUMERATION_MULTIPLE)
    private List<String> groupBoards;

    /**
     * Not annotated, so not drawn; assetKey, assetUrl and fileSize are text, matching the three
     * arguments of GroupRoleUpdateRequest.withIcon(assetKey, assetUrl, fileSize).
     */
    private List<String> boardAliases;
    private String assetKey;
    private String assetUrl;
    private String fileSize;
}
