/*
 * Collects the values for creating a site under the tenant named by tenantAlias; callers chain the
 * with-methods, each setting one field and returning this same form.
 */
package io.lanrara.tenant.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A new site of a tenant.
 */
@Getter
@Setter
public class SiteForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    private String alias;

    private String name;

    /**
     * Boxed, so it stays null when the caller never sets it.
     */
    private Boolean defaultSite;

    private String description;

    private List<String> urls;

    /** Ids of the contracts the site's members agree to. */
    private List<Long> contracts;

    public SiteForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public SiteForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public SiteForm withName(String name) {
        this.name = name;
        return this;
    }

    public SiteForm withDefaultSite(Boolean defaultSite) {
        this.defaultSite = defaultSite;
        return this;
    }

    public SiteForm withDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Copies the array into a new modifiable ArrayList, so later writes to the array do not reach
     * the form; {"a","b"} becomes a two-element list, and a null array leaves urls null.
     */
    public SiteForm withUrls(String[] urls) {
        this.urls = urls == null ? null : new ArrayList<>(Arrays.asList(urls));
        return this;
    }

    /**
     * Makes the same kind of copy from any collection in its iteration order; null stays null
     * rather than becoming an empty list.
     */
    public SiteForm withUrls(Collection<String> urls) {
        this.urls = urls == null ? null : new ArrayList<>(urls);
        return this;
    }

    /**
     * Unlike the URL setters, keeps the list as passed, so the caller and the form share it.
     */
    public SiteForm withContracts(List<Long> contracts) {
        this.contracts = contracts;
        return this;
    }
}
