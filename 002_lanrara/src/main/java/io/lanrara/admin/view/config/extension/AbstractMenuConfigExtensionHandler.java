/*
 * Gives menu configuration handlers a base in which both hooks return NOT_HANDLED without touching
 * the result holder. A subclass then overrides only the hook it needs, and the other keeps
 * reporting that it did nothing.
 */
package io.lanrara.admin.view.config.extension;

import io.lanrara.admin.view.config.MenuConfig;
import io.lanrara.admin.view.config.MenuContext;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;

import java.util.List;

public abstract class AbstractMenuConfigExtensionHandler implements MenuConfigExtensionHandler {

    @Override
    public ExtensionResultStatusType overrideMenuConfig(boolean checkPermission, boolean adminRole, List<String> roles, String currentUrl, ExtensionResultHolder<MenuConfig> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType extendPerSectionType(ExtensionResultHolder<MenuContext> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
