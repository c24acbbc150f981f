/*
 * Holds the input of a popular tag create or change request, built by chained with* calls; unlike
 * PopularTagDTO it has no id, active flag or timestamps.
 */
package io.lanrara.event.search.data;

import io.lanrara.event.search.service.type.PopularWordType;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * Request to create a popular tag of a tenant, or change the one with the same tag.
 */
@Getter
@Setter
public class PopularTagForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tag;

    private PopularWordType popularWordType;

    private Boolean suggested;

    private String tenantAlias;

    private BigDecimal priority;

    /**
     * Each with* method sets one field and returns this form, so a whole request fits in one
     * chained expression, which Lombok's void setters can't do.
     */
    public PopularTagForm withTag(String tag) {
        this.tag = tag;
        return this;
    }

    public PopularTagForm withPopularWordType(PopularWordType popularWordType) {
        this.popularWordType = popularWordType;
        return this;
    }

    public PopularTagForm withSuggested(Boolean suggested) {
        this.suggested = suggested;
        return this;
    }

    public PopularTagForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public PopularTagForm withPriority(BigDecimal priority) {
        this.priority = priority;
        return this;
    }
}
