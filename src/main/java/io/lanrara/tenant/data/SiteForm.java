package io.lanrara.tenant.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * SiteForm
 */
@Getter
@Setter
public class SiteForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String alias;

    private String name;

    private String defaultSite;

    private String description;

    private List<String> urls;

    public SiteForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public SiteForm withName(String name) {
        this.name = name;
        return this;
    }

    public SiteForm withDefaultSite(String defaultSite) {
        this.defaultSite = defaultSite;
        return this;
    }

    public SiteForm withDescription(String description) {
        this.description = description;
        return this;
    }

    public SiteForm withUrls(List<String> urls) {
        this.urls = urls;
        return this;
    }
}
