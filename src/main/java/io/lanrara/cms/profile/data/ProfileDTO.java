package io.lanrara.cms.profile.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.util.type.SiteType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A member's public profile: nickname, picture, descriptions, tags, banner images and free
 * attributes, as shown with the member's articles and comments.
 */
@Getter
@Setter
public class ProfileDTO implements Serializable {

    private Long id;
    private SiteType siteType;
    /**
     * The nickname shown for the member.
     */
    private String name;
    private String description;
    private String longDescription;
    private String categoryType;
    private String[] tags;
    private AttachAsset profileAsset;
    private List<AttachAsset> bannerAssets;
    private Map<String, String> profileAttributes;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
    private String userId;
}
