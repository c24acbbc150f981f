package io.lanrara.tenant.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * SiteUpdateForm
 */
@Getter
@Setter
public class SiteUpdateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long siteId;

    private String alias;

    private String name;

    private String defaultSite;

    private String description;

    private List<String> urls;

    public SiteUpdateForm withSiteId(Long siteId) {
        this.siteId = siteId;
        return this;
    }

    public SiteUpdateForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public SiteUpdateForm withName(String name) {
        this.name = name;
        return this;
    }

    public SiteUpdateForm withDefaultSite(String defaultSite) {
        this.defaultSite = defaultSite;
        return this;
    }

    public SiteUpdateForm withDescription(String description) {
        this.description = description;
        return this;
    }

    public SiteUpdateForm withUrls(List<String> urls) {
        this.urls = urls;
        return this;
    }
}
