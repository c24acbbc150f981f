/*
 * Gives menu-config extension handlers a base class whose two hooks return NOT_HANDLED without
 * touching the holder. A subclass overrides only the hook it needs.
 */
package io.lanrara.admin.view.config.extension;

import io.lanrara.admin.view.config.MenuConfig;
import io.lanrara.admin.view.config.MenuContext;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;

/**
 * Both defaults ignore their argument, so passing a null holder is harmless here.
 */
public abstract class AbstractMenuConfigExtensionHandler implements MenuConfigExtensionHandler {

	@Override
	public ExtensionResultStatusType overrideMenuConfig(final ExtensionResultHolder<MenuConfig> resultHolder) {
		return ExtensionResultStatusType.NOT_HANDLED;
	}

	@Override
	public ExtensionResultStatusType extendPerSectionType(final ExtensionResultHolder<MenuContext> resultHolder) {
		return ExtensionResultStatusType.NOT_HANDLED;
	}

}
