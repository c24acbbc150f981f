/*
 * Carries the values for creating one item under a parent menu. Each with method sets one field
 * and returns the same form, so a caller can chain them. A link item takes a url, and a sub menu
 * item takes the id of another menu.
 */
package io.lanrara.cms.menu.data;

import java.util.Map;

import java.math.BigDecimal;

import io.lanrara.cms.menu.service.type.MenuSecureType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * MenuItemCreateForm
 */
@Getter
@Setter
public class MenuItemCreateForm implements Serializable {

    /**
     * The menu the new item is added to, as opposed to childMenuId, the menu the item opens.
     */
    private Long parentMenuId;
    private MenuSecureType menuSecureType;
    private String tenantAlias;
    private BigDecimal priority;
    private String name;
    private String url;
    private AttachAsset asset;
    private Map<String, String> attributes;
    /**
     * Has no with method, so it is set through the Lombok setter; per the item DTO, the item's
     * type follows from whether this is given.
     */
    private Long childMenuId;

    public MenuItemCreateForm withParentMenuId(Long parentMenuId) {
        this.parentMenuId = parentMenuId;
        return this;
    }

    public MenuItemCreateForm withMenuSecureType(MenuSecureType menuSecureType) {
        this.menuSecureType = menuSecureType;
        return this;
    }

    public MenuItemCreateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public MenuItemCreateForm withPriority(BigDecimal priority) {
        this.priority = priority;
        return this;
    }

    public MenuItemCreateForm withName(String name) {
        this.name = name;
        return this;
    }

    public MenuItemCreateForm withUrl(String url) {
        this.url = url;
        return this;
    }

    public MenuItemCreateForm withAsset(AttachAsset asset) {
        this.asset = asset;
        return this;
    }

    public MenuItemCreateForm withAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
        return this;
    }
}
