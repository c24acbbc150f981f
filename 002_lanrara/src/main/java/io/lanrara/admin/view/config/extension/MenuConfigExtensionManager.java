/*
 * Registers a Spring service under the bean name held in NAME that manages
 * MenuConfigExtensionHandler instances through the generic ExtensionManager. It also gives a
 * static accessor for code that cannot have the service injected.
 */
package io.lanrara.admin.view.config.extension;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(MenuConfigExtensionManager.NAME)
public class MenuConfigExtensionManager extends ExtensionManager<MenuConfigExtensionHandler> {

    private static MenuConfigExtensionManager manager;

    public static final String NAME = "rcmMenuConfigService";

    public MenuConfigExtensionManager() {
        super(MenuConfigExtensionHandler.class);
    }

    public static MenuConfigExtensionManager getInstance() {
        // The first call fetches the bean from the application context and stores it in the static
        // field, and later calls reuse it.
        if (manager == null) {
            manager = ApplicationContextHolder.getBean(MenuConfigExtensionManager.class);
        }
        return manager;
    }

}
