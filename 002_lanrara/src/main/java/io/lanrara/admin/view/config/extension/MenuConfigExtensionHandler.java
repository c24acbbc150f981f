/*
 * Declares the two hooks that a menu configuration extension answers. Each hook reports through
 * its returned status whether it acted, and hands any value it builds back through the passed
 * result holder.
 */
package io.lanrara.admin.view.config.extension;

import io.lanrara.admin.view.config.MenuConfig;
import io.lanrara.admin.view.config.MenuContext;
import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;

import java.util.List;

public interface MenuConfigExtensionHandler extends ExtensionHandler {
    /**
     * Gets the permission flag, the admin flag, the role names and the current URL, so an
     * implementation can decide on a MenuConfig to place in resultHolder.
     */
    ExtensionResultStatusType overrideMenuConfig(boolean checkPermission, boolean adminRole, List<String> roles, String currentUrl, ExtensionResultHolder<MenuConfig> resultHolder);
    ExtensionResultStatusType extendPerSectionType(ExtensionResultHolder<MenuContext> resultHolder);
}
