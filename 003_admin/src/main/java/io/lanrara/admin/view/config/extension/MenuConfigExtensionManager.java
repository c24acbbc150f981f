/*
 * Registers a Spring service, named by MANAGER, that manages MenuConfigExtensionHandler
 * implementations through ExtensionManager. It also gives static code a way to reach that bean.
 */
package io.lanrara.admin.view.config.extension;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(MenuConfigExtensionManager.MANAGER)
public class MenuConfigExtensionManager extends ExtensionManager<MenuConfigExtensionHandler> {

	private static MenuConfigExtensionManager manager;
	public static final String MANAGER = "rcmMenuConfigService";

	public MenuConfigExtensionManager() {
		super(MenuConfigExtensionHandler.class);
	}

	/**
	 * On the first call this fetches the bean from ApplicationContextHolder and caches it in the
	 * static field, so later calls skip the lookup.
	 */
	public static MenuConfigExtensionManager getInstance() {
		if (manager == null) {
			manager = ApplicationContextHolder.getBean(MenuConfigExtensionManager.class);
		}
		return manager;
	}

}
