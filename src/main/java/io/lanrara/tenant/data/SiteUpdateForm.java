/*
 * Collects the new values for an existing site, picked by siteId, together with its tenant alias;
 * each with-method sets one field and returns this form, so calls chain in any order.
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
 * The new values of a site.
 */
@Getter
@Setter
public class SiteUpdateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Picks which site the update applies to; it is the one field SiteForm does not have.
     */
    private Long siteId;

    private String tenantAlias;

    private String alias;

    private String name;

    /**
     * Boxed, so it stays null when no new value is given.
     */
    private Boolean defaultSite;

    private String description;

    private List<String> urls;

    /** Ids of the contracts the site's members agree to. */
    private List<Long> contracts;

    public SiteUpdateForm withSiteId(Long siteId) {
        this.siteId = siteId;
        return this;
    }

    public SiteUpdateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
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

    public SiteUpdateForm withDefaultSite(Boolean defaultSite) {
        this.defaultSite = defaultSite;
        return this;
    }

    public SiteUpdateForm withDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Copies the array into a new ArrayList the array can no longer change; {"x"} gives a
     * one-element list and null gives null.
     */
    public SiteUpdateForm withUrls(String[] urls) {
        this.urls = urls == null ? null : new ArrayList<>(Arrays.asList(urls));
        return this;
    }

    /**
     * Copies the collection in its iteration order; a null collection leaves urls null, not empty.
     */
    public SiteUpdateForm withUrls(Collection<String> urls) {
        this.urls = urls == null ? null : new ArrayList<>(urls);
        return this;
    }

    /**
     * Stores the list itself rather than a copy, unlike both withUrls methods.
     */
    public SiteUpdateForm withContracts(List<Long> contracts) {
        this.contracts = contracts;
        return this;
    }
}
