/*
 * When the application is ready, flattens the menu configuration into a map from route to `Parent
 * > Child` name and passes it to the admin security service to sync permissions. If no such
 * service bean exists, nothing happens.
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
     * Optional injection: the field may be null, which `onApplicationEvent` checks before doing
     * anything.
     */
    public SectionPermissionRegister(@Autowired(required = false) AdminSecurityManagerService adminSecurityManagerService) {
        this.adminSecurityManagerService = adminSecurityManagerService;
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        if (adminSecurityManagerService != null) {
            // `LinkedHashMap` keeps menu iteration order. A route seen twice keeps its first
            // position but takes the later name.
            Map<String, String> permissions = new LinkedHashMap<>();
            MenuConfig menuConfig = MenuConfig.initialize("", null, false);
            for (Map.Entry<String, List<Menu>> entry : menuConfig.getMenu().entrySet()) {
                for (Menu menu : CollectionUtils.emptyIfNull(entry.getValue())) {
                    // Only second-level items become permissions; a top-level menu with no items
                    // contributes nothing.
                    if (MapUtils.isNotEmpty(menu.getMenuItems())) {
                        for (Menu subMenu : menu.getMenuItems().values()) {
                            String route = subMenu.getRoute();
                            // For example, menu `A` with sub-menu `B` produces the name `A > B`
                            // under `B`'s route.
                            String name = menu.getName() + " > " + subMenu.getName();
                            permissions.put(route, name);
                        }
                    }
                }
            }
            adminSecurityManagerService.syncPermissions(permissions);
        }
    }
}
