/*
 * Carries the changes to an existing menu, found by id within a tenant. The with methods cover
 * tenant, id, name and url and return the form for chaining, while asset, priority and attributes
 * go through the Lombok setters. There is no alias, because a menu's alias is fixed on creation.
 */
package io.lanrara.cms.menu.data;

import java.util.Map;

import java.math.BigDecimal;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * MenuUpdateForm
 */
@Getter
@Setter
public class MenuUpdateForm implements Serializable {

    private String tenantAlias;
    private Long id;
    private String name;
    private String url;
    private AttachAsset asset;
    private BigDecimal priority;
    private Map<String, String> attributes;

    public MenuUpdateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public MenuUpdateForm withId(Long id) {
        this.id = id;
        return this;
    }

    public MenuUpdateForm withName(String name) {
        this.name = name;
        return this;
    }

    public MenuUpdateForm withUrl(String url) {
        this.url = url;
        return this;
    }
}
