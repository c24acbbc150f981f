/*
 * Declares the two hooks a menu extension handler provides. One gets a holder for a whole
 * MenuConfig and the other a holder for a MenuContext, and each reports its outcome as an
 * ExtensionResultStatusType.
 */
package io.lanrara.admin.view.config.extension;

import io.lanrara.admin.view.config.MenuConfig;
import io.lanrara.admin.view.config.MenuContext;
import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;

public interface MenuConfigExtensionHandler extends ExtensionHandler {

	ExtensionResultStatusType overrideMenuConfig(final ExtensionResultHolder<MenuConfig> resultHolder);

	ExtensionResultStatusType extendPerSectionType(final ExtensionResultHolder<MenuContext> resultHolder);

}
