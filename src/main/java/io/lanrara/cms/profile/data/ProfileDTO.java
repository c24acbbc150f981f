package io.lanrara.cms.profile.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * ProfileDTO
 */
@Getter
@Setter
public class ProfileDTO implements Serializable {

    private AttachAsset profileAsset;
    private String name;
    private String description;
    private String longDescription;
    private String categoryType;
    private String[] tags;
    private String profileAttributes;
    private List<AttachAsset> bannerAssets;
    private Long id;
    private String siteType;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
}
