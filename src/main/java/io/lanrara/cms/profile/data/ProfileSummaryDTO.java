package io.lanrara.cms.profile.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * ProfileSummaryDTO: a profile as the follower and following lists of a profile show it (name, description, since).
 */
@Getter
@Setter
@AdminEntity(name = "ProfileSummary", readOnly = true)
public class ProfileSummaryDTO implements Serializable {

    private Long profileId;
    @AdminField(name = "Profile_Description", order = 200, readOnly = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 200))
    private String description;
    @AdminField(name = "Profile_CreatedAt", order = 300, readOnly = true, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 300))
    private LocalDateTime createdAt;
    @AdminField(name = "Profile_Nickname", order = 100, readOnly = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    private String name;
    private AttachAsset profileAsset;
    /** The profile followed, where this is a subscription: the summary of its follower, since createdAt. */
    private Long publisherId;
    /** The profile following, where this is a subscription: the summary of the profile it follows, since createdAt. */
    private Long subscriberId;
}
