package io.lanrara.cms.profile.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * ProfileSummaryDTO
 */
@Getter
@Setter
public class ProfileSummaryDTO implements Serializable {

    private Long profileId;
    private String description;
    private LocalDateTime createdAt;
    private String name;
    private AttachAsset profileAsset;
    /** The profile followed, where this is a subscription: the summary of its follower, since createdAt. */
    private Long publisherId;
    /** The profile following, where this is a subscription: the summary of the profile it follows, since createdAt. */
    private Long subscriberId;
}
