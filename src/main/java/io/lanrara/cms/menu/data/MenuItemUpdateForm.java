/*
 * Carries the changes to an existing menu item, found by id, with chainable with methods that
 * return the same form. It has neither a url nor a tenant alias, which matches the item DTO's url
 * being add-only.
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
 * MenuItemUpdateForm
 */
@Getter
@Setter
public class MenuItemUpdateForm implements Serializable {

    private Long parentMenuId;
    private MenuSecureType menuSecureType;
    /**
     * Identifies the item being changed; with no id set, the update has no target.
     */
    private Long id;
    private BigDecimal priority;
    private String name;
    private AttachAsset asset;
    private Map<String, String> attributes;
    /**
     * Like asset and attributes elsewhere in this form, it has no with method and is set through
     * the Lombok setter.
     */
    private Long childMenuId;

    public MenuItemUpdateForm withParentMenuId(Long parentMenuId) {
        this.parentMenuId = parentMenuId;
        return this;
    }

    public MenuItemUpdateForm withMenuSecureType(MenuSecureType menuSecureType) {
        this.menuSecureType = menuSecureType;
        return this;
    }

    public MenuItemUpdateForm withId(Long id) {
        this.id = id;
        return this;
    }

    public MenuItemUpdateForm withPriority(BigDecimal priority) {
        this.priority = priority;
        return this;
    }

    public MenuItemUpdateForm withName(String name) {
        this.name = name;
        return this;
    }

    public MenuItemUpdateForm withAsset(AttachAsset asset) {
        this.asset = asset;
        return this;
    }

    public MenuItemUpdateForm withAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
        return this;
    }
}
