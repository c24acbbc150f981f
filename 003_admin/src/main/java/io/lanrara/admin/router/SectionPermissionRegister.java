/*
 * Once the Spring application is fully started, builds a map from route to display label out of
 * the menu configuration and passes it to the admin security service's syncPermissions. Only
 * second-level menu items become entries. A top-level menu adds only its name, as a prefix of each
 * child's label. When no AdminSecurityManagerService bean exists, the listener does nothing.
 */
package io.lanrara.admin.router;

import io.lanrara.admin.view.config.Menu;
import io.lanrara.admin.view.config.MenuConfig;
import io.lanrara.tenant.security.service.AdminSecurityManagerService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class SectionPermissionRegister implements ApplicationListener<ApplicationReadyEvent> {
    protected final AdminSecurityManagerService adminSecurityManagerService;

    /**
     * The bean is optional (required = false), so this field can be null, and onApplicationEvent
     * checks for that before any work.
     */
    public SectionPermissionRegister(@Autowired(required = false) AdminSecurityManagerService adminSecurityManagerService) {
        this.adminSecurityManagerService = adminSecurityManagerService;
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        if (adminSecurityManagerService != null) {
            // Route to permission name, in menu order
            Map<String, String> permissions = new LinkedHashMap<>();

            // Initialize MenuConfig
            MenuConfig menuConfig = MenuConfig.initialize(false);

            // Iterate through all top-level menus
            for (Map.Entry<String, List<Menu>> entry : menuConfig.getMenu().entrySet()) {
                // emptyIfNull makes a menu group with a null list act as empty instead of
                // throwing.
                for (Menu menu : CollectionUtils.emptyIfNull(entry.getValue())) {
                    // Only add second-level items if menuItems is not empty
                    if (MapUtils.isNotEmpty(menu.getMenuItems())) {
                        for (Menu subMenu : menu.getMenuItems().values()) {
                            String route = subMenu.getRoute();
                            // For example, parent "Board" and child "Article" give the label
                            // "Board > Article".
                            String name = menu.getName() + " > " + subMenu.getName();
                            // A route repeated under another menu replaces the earlier label. In a
                            // LinkedHashMap it keeps the position of its first insertion.
                            permissions.put(route, name);
                        }
                    }
                }
            }

            // The whole map is passed in a single call, even when no second-level items were found
            // and it is empty.
            adminSecurityManagerService.syncPermissions(permissions);
        }
    }
}
