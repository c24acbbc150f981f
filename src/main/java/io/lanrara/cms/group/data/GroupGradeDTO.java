package io.lanrara.cms.group.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupGradeDTO
 */
@Getter
@Setter
public class GroupGradeDTO implements Serializable {

    private Long id;
    private String name;
    private String description;
    private String defaultGrade;
    private String restrictAmount;
    private AttachAsset asset;
    private String assetKey;
    private String assetUrl;
    private String fileSize;
}
