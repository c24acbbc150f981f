/*
 * When the application is ready, walks the admin menu configuration and collects each second-level
 * menu route with a "Parent > Child" label. It then hands the whole map to the security service
 * for syncing. The service is optional, and without it the listener does nothing.
 */
package io.lanrara.admin.router;

import io.lanrara.admin.security.service.AdminSecurityManagerService;
import io.lanrara.admin.view.config.Menu;
import io.lanrara.admin.view.config.MenuConfig;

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
     * With required = false, the bean can be built when no AdminSecurityManagerService exists; the
     * null check in onApplicationEvent relies on this.
     */
    public SectionPermissionRegister(@Autowired(required = false) AdminSecurityManagerService adminSecurityManagerService) {
        this.adminSecurityManagerService = adminSecurityManagerService;
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        if (adminSecurityManagerService != null) {
            // LinkedHashMap keeps traversal order; a route seen twice keeps its first position but
            // takes the later label.
            Map<String, String> permissions = new LinkedHashMap<>();
            MenuConfig menuConfig = MenuConfig.initialize("", null, false);
            for (Map.Entry<String, List<Menu>> entry : menuConfig.getMenu().entrySet()) {
                for (Menu menu : CollectionUtils.emptyIfNull(entry.getValue())) {
                    // Only menus with sub-items contribute, and a top-level menu's own route is
                    // never added.
                    if (MapUtils.isNotEmpty(menu.getMenuItems())) {
                        for (Menu subMenu : menu.getMenuItems().values()) {
                            String route = subMenu.getRoute();
                            // For example, menu "Board" with sub-item "Article" gives the label
                            // "Board > Article".
                            String name = menu.getName() + " > " + subMenu.getName();
                            permissions.put(route, name);
                        }
                    }
                }
            }
            // Called once with the full map, even when it is empty.
            adminSecurityManagerService.syncPermissions(permissions);
        }
    }
}
