/*
 * Defines the kinds of menu item as extensible enum constants ordered 10 to 30. The item DTO shows
 * the kind read-only and looks up this class by its name string.
 */
package io.lanrara.cms.menu.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 메뉴 항목 종류
 */
public class MenuType extends EnumType<MenuType> {

    public static final MenuType LINK = new MenuType(10, "LINK", "Link", "링크", "link");
    public static final MenuType PAGE = new MenuType(20, "PAGE", "Page", "페이지", "page");
    public static final MenuType SUBMENU = new MenuType(30, "SUBMENU", "SubMenu", "하위 메뉴", "submenu");

    public MenuType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private MenuType() {
    }
}
