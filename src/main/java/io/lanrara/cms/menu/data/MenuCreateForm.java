/*
 * Carries a new menu under a tenant alias: alias, name, icon asset, priority as a BigDecimal,
 * attributes and sub-menu items. Only tenantAlias, alias and name have chained with methods that
 * return the same instance; the other fields are set through the Lombok setters.
 */
package io.lanrara.cms.menu.data;

import java.util.Map;

import java.math.BigDecimal;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * MenuCreateForm
 */
@Getter
@Setter
public class MenuCreateForm implements Serializable {

    private String tenantAlias;
    private String alias;
    private String name;
    private AttachAsset asset;
    /**
     * BigDecimal, so a priority can fall between two whole numbers, such as 1.5 between 1 and 2.
     */
    private BigDecimal priority;
    private Map<String, String> attributes;
    private Map<String, String> subMenuItems;

    public MenuCreateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public MenuCreateForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public MenuCreateForm withName(String name) {
        this.name = name;
        return this;
    }
}
