package io.lanrara.cms.board.data;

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

    private String name;
    private AttachAsset profileAsset;
    private Long id;
    private String siteType;
    private String description;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
    private String[] tags;
    private String profileAttributes;
    private List<AttachAsset> bannerAssets;
    private String error;
    private String overrideTabName;
    private Long overrideTabId;
    private String overrideTabOrder;

    public ProfileDTO withOverrideTabName(String overrideTabName) {
        this.overrideTabName = overrideTabName;
        return this;
    }

    public ProfileDTO withOverrideTabId(Long overrideTabId) {
        this.overrideTabId = overrideTabId;
        return this;
    }

    public ProfileDTO withOverrideTabOrder(String overrideTabOrder) {
        this.overrideTabOrder = overrideTabOrder;
        return this;
    }
}
