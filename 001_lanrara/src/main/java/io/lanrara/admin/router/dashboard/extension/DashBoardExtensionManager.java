/*
 * Registers a Spring service under the bean name NAME. It hands ExtensionManager the
 * DashBoardExtensionHandler interface as the handler type it manages.
 */
package io.lanrara.admin.router.dashboard.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(DashBoardExtensionManager.NAME)
public class DashBoardExtensionManager extends ExtensionManager<DashBoardExtensionHandler> {

    public static final String NAME = "rcmDashBoardExtensionManager";

    public DashBoardExtensionManager() {
        super(DashBoardExtensionHandler.class);
    }
}
