// Stand-in for the platform's CMS menu service, reached over HTTP in production; here an in-memory
// stand-in keeping menus and their items in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.menu.data.MenuCreateForm;
import io.lanrara.cms.menu.data.MenuDTO;
import io.lanrara.cms.menu.data.MenuDeleteForm;
import io.lanrara.cms.menu.data.MenuItemCreateForm;
import io.lanrara.cms.menu.data.MenuItemDTO;
import io.lanrara.cms.menu.data.MenuItemSearchForm;
import io.lanrara.cms.menu.data.MenuItemUpdateForm;
import io.lanrara.cms.menu.data.MenuSearchForm;
import io.lanrara.cms.menu.data.MenuUpdateForm;
import io.lanrara.cms.menu.service.type.MenuSecureType;
import io.lanrara.cms.menu.service.type.MenuType;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.springframework.stereotype.Service;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Menus, each with its menu items. An item with a child menu is a sub menu, any other a link; a
 * menu (or sub menu item) has child nodes when its menu has items.
 */
@Service("rcmMenuClientService")
public class MenuClientService extends CmsStandIn {

    private static final String MENU_ITEM = "menu-menuItem";

    /** Menus by the form's values, leaving out the menu the form excludes. */
    public ResponseListWrapper<MenuDTO, MenuSearchForm> searchMenus(MenuSearchForm searchForm) {
        ResponseListWrapper<MenuDTO, MenuSearchForm> menus = search(MenuDTO.class, searchForm,
                m -> searchForm.getExcludeMappingId() == null || !searchForm.getExcludeMappingId().equals(m.getId()));
        menus.getList().forEach(m -> m.setHasChildMenu(!linked(MENU_ITEM, m.getId()).isEmpty()));
        return menus;
    }

    public ResponseWrapper<MenuDTO> getMenu(Long id) {
        return found(store.find(MenuDTO.class, id), "menu", id);
    }

    /** Creates the menu with a link item for each of the form's sub menu items whose url is one. */
    public ResponseWrapper<Long> createMenu(MenuCreateForm form) {
        Long id = create(MenuDTO.class, form).getId();
        for (Map.Entry<String, String> item : form.getSubMenuItems() == null ? List.<Map.Entry<String, String>>of() : form.getSubMenuItems().entrySet()) {
            if (isUrl(item.getValue())) {
                MenuItemCreateForm itemForm = new MenuItemCreateForm().withParentMenuId(id).withTenantAlias(form.getTenantAlias())
                        .withName(item.getKey()).withUrl(item.getValue());
                createMenuItem(id, itemForm);
            }
        }
        return ok(id);
    }

    public ResponseWrapper<Boolean> updateMenu(MenuUpdateForm form) {
        return found(update(MenuDTO.class, form.getId(), form).map(m -> true), "menu", form.getId());
    }

    /** Deletes the menus with their items, and the sub menu items of other menus that open them. */
    public ResponseWrapper<Boolean> deleteMenus(MenuDeleteForm form) {
        List<Object> ids = idsIn(form, "menuIds", "ids");
        for (Object id : ids) {
            delete(MenuItemDTO.class, linked(MENU_ITEM, id));
            deleteWhere(CmsLink.class, l -> has(l, "kind", MENU_ITEM, "ownerId", id));
            for (MenuItemDTO opener : store.list(MenuItemDTO.class, i -> String.valueOf(id).equals(String.valueOf(i.getChildMenuId())), null)) {
                deleteWhere(CmsLink.class, l -> has(l, "kind", MENU_ITEM, "memberId", opener.getId()));
                store.delete(MenuItemDTO.class, opener.getId());
            }
        }
        return delete(MenuDTO.class, ids);
    }

    public ResponseListWrapper<MenuItemDTO, MenuItemSearchForm> searchMenuItems(Long menuId, MenuItemSearchForm searchForm) {
        ResponseListWrapper<MenuItemDTO, MenuItemSearchForm> items = search(MenuItemDTO.class, searchForm, idIn(linked(MENU_ITEM, menuId)));
        items.getList().forEach(i -> i.setHasChildMenu(i.getChildMenuId() != null && !linked(MENU_ITEM, i.getChildMenuId()).isEmpty()));
        return items;
    }

    public ResponseWrapper<MenuItemDTO> getMenuItemInMenu(Long menuId, Long menuItemId) {
        return found(store.find(MenuItemDTO.class, menuItemId).filter(i -> linked(MENU_ITEM, menuId).contains(String.valueOf(menuItemId))),
                "menu item", menuId, menuItemId);
    }

    /** Adds an item to the menu: a sub menu when it names a child menu, else a link. */
    public ResponseWrapper<Boolean> createMenuItem(Long menuId, MenuItemCreateForm form) {
        if (store.find(MenuDTO.class, menuId).isEmpty()) {
            return fail(404, "Not found: menu " + menuId);
        }
        MenuItemDTO item = create(MenuItemDTO.class, form, "menuType", typeOf(form.getChildMenuId()),
                "menuSecureType", Optional.ofNullable(form.getMenuSecureType()).orElse(MenuSecureType.NOT_SECURED));
        return link(MENU_ITEM, menuId, List.of(item.getId()), false);
    }

    public ResponseWrapper<Boolean> updateMenuItem(Long menuId, Long menuItemId, MenuItemUpdateForm form) {
        if (getMenuItemInMenu(menuId, menuItemId).isError()) {
            return fail(404, "Not found: menu item " + List.of(menuId, menuItemId));
        }
        return found(update(MenuItemDTO.class, menuItemId, form).map(i -> {
            i.setMenuType(typeOf(i.getChildMenuId()));
            return true;
        }), "menu item", menuId, menuItemId);
    }

    public ResponseWrapper<Boolean> deleteMenuItemsInMenu(Long menuId, Long[] menuItemIds) {
        link(MENU_ITEM, menuId, List.of(menuItemIds), true);
        return delete(MenuItemDTO.class, List.of(menuItemIds));
    }

    private static MenuType typeOf(Long childMenuId) {
        return childMenuId == null ? MenuType.LINK : MenuType.SUBMENU;
    }

    /** @return whether the text is an absolute http(s) url or a path of the site. */
    private static boolean isUrl(String text) {
        try {
            URI uri = new URI(text);
            return uri.getScheme() == null ? text.startsWith("/") : List.of("http", "https").contains(uri.getScheme()) && uri.getHost() != null;
        } catch (Exception e) {
            return false;
        }
    }
}
