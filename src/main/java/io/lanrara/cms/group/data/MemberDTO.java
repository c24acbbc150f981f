/*
 * Describes one group member for the admin screens. The annotated fields become form fields in the
 * order id, profile image, nickname, login name, and all of them except the profile image are also
 * list columns. Unannotated fields are carried data the form does not draw. The profile is drawn
 * from the assetUrl text, while asset, profile, assetKey and fileSize hold the image in other
 * shapes.
 */
package io.lanrara.cms.group.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A member of a group: the user, the nickname and profile image in the group, as the group's
 * member tab lists and edits them.
 */
@Getter
@Setter
@AdminEntity(name = "GroupMember")
public class MemberDTO implements Serializable {

    /**
     * Order 50 puts the image right after the id; it has no HeaderField, so it is not a list
     * column.
     */
    @AdminField(name = "GroupMember_Profile", order = 50, fieldType = PresentationFieldType.IMAGE)
    private String assetUrl;

    @AdminField(name = "GroupMember_Nickname", order = 100, required = true, headerField = @HeaderField(order = 100))
    private String nickname;

    private String userId;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, modifiableType = ModifiableType.MODIFY_ONLY, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * Read-only, so the form shows it but does not edit it.
     */
    @AdminField(name = "GroupMember_LoginName", order = 200, readOnly = true, headerField = @HeaderField(order = 200))
    private String loginName;

    private AttachAsset asset;
    private String name;
    private String value;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
    private String username;
    private AttachAsset profile;
    private String assetKey;
    private String fileSize;
}
