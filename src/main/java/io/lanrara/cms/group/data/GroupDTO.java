package io.lanrara.cms.group.data;

import java.util.Map;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupDTO
 */
@Getter
@Setter
public class GroupDTO implements Serializable {

    private String alias;
    private String name;
    private Long id;
    private Boolean approved;
    private String description;
    private LocalDateTime createdAt;
    private String categoryType;
    private String userId;
    private Map<String, String> groupAttributes;
    private LocalDateTime updatedAt;
    private String[] tags;
    private AttachAsset banner;
    private List<AttachAsset> groupAssets;
}
