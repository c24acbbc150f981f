/*
 * Spring service, registered under NAME, that manages EntityHistoryExtensionHandler
 * implementations; handlers attach to it by naming NAME in their registration annotation.
 */
package io.lanrara.admin.revision.service.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(EntityHistoryExtensionManager.NAME)
public class EntityHistoryExtensionManager extends ExtensionManager<EntityHistoryExtensionHandler> {

    public static final String NAME = "rcmEntityHistoryExtensionManager";

    public EntityHistoryExtensionManager() {
        super(EntityHistoryExtensionHandler.class);
    }
}
