/*
 * Spring service that gathers the GridViewExtensionHandler beans, with a static lookup for code
 * that is not injected.
 */
package io.lanrara.admin.view.theme.metronic.grid.extension;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service("GridViewExtensionManager")
public class GridViewExtensionManager extends ExtensionManager<GridViewExtensionHandler> {
    public static final String NAME = "GridViewExtensionManager";

    public GridViewExtensionManager() {
        super(GridViewExtensionHandler.class);
    }

    /**
     * Fetches the bean from the application context on each call, so it works only once that
     * context is up.
     */
    public static GridViewExtensionManager getManager() {
        return ApplicationContextHolder.getBean(GridViewExtensionManager.class);
    }
}
