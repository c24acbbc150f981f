package io.lanrara.cms.popup.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * PopupCreateForm
 */
@Getter
@Setter
public class PopupCreateForm implements Serializable {

    private String tenantAlias;
    private String alias;
    private String matchUrl;
    private String attributes;
    private LocalDateTime availableAt;
    private LocalDateTime availableUntil;
    private String description;
    private String name;
    private Integer priority;
    private String templatePath;
    private String url;
    private String popupContents;
    private boolean useAsset;
    private String[] tags;
    private List<AttachAsset> popupAssets;

    public PopupCreateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public PopupCreateForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }
}
