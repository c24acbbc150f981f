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
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.springframework.stereotype.Service;

import java.util.List;

/**
 * Menus, each with its menu items.
 */
@Service("rcmMenuClientService")
public class MenuClientService extends CmsStandIn {

    private static final String MENU_ITEM = "menu-menuItem";

    public ResponseListWrapper<MenuDTO, MenuSearchForm> searchMenus(MenuSearchForm searchForm) {
        return search(MenuDTO.class, searchForm, null);
    }

    public ResponseWrapper<MenuDTO> getMenu(Long id) {
        return found(store.find(MenuDTO.class, id), "menu", id);
    }

    public ResponseWrapper<Long> createMenu(MenuCreateForm form) {
        return ok(create(MenuDTO.class, form).getId());
    }

    public ResponseWrapper<Boolean> updateMenu(MenuUpdateForm form) {
        return found(update(MenuDTO.class, form.getId(), form).map(m -> true), "menu", form.getId());
    }

    /** Deletes the menus with their items. */
    public ResponseWrapper<Boolean> deleteMenus(MenuDeleteForm form) {
        List<Object> ids = idsIn(form, "menuIds", "ids");
        ids.forEach(id -> delete(MenuItemDTO.class, linked(MENU_ITEM, id)));
        return delete(MenuDTO.class, ids);
    }

    public ResponseListWrapper<MenuItemDTO, MenuItemSearchForm> searchMenuItems(Long menuId, MenuItemSearchForm searchForm) {
        return search(MenuItemDTO.class, searchForm, idIn(linked(MENU_ITEM, menuId)));
    }

    public ResponseWrapper<MenuItemDTO> getMenuItemInMenu(Long menuId, Long menuItemId) {
        return found(store.find(MenuItemDTO.class, menuItemId).filter(i -> linked(MENU_ITEM, menuId).contains(String.valueOf(menuItemId))),
                "menu item", menuId, menuItemId);
    }

    public ResponseWrapper<Boolean> createMenuItem(Long menuId, MenuItemCreateForm form) {
        if (store.find(MenuDTO.class, menuId).isEmpty()) {
            return fail(404, "Not found: menu " + menuId);
        }
        return link(MENU_ITEM, menuId, List.of(create(MenuItemDTO.class, form).getId()), false);
    }

    public ResponseWrapper<Boolean> updateMenuItem(Long menuId, Long menuItemId, MenuItemUpdateForm form) {
        return found(getMenuItemInMenu(menuId, menuItemId).isError() ? java.util.Optional.<Boolean>empty()
                : update(MenuItemDTO.class, menuItemId, form).map(i -> true), "menu item", menuId, menuItemId);
    }

    public ResponseWrapper<Boolean> deleteMenuItemsInMenu(Long menuId, Long[] menuItemIds) {
        link(MENU_ITEM, menuId, List.of(menuItemIds), true);
        return delete(MenuItemDTO.class, List.of(menuItemIds));
    }
}
