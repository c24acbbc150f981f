/*
 * Spring service, registered under NAME, that is the ExtensionManager for
 * EntityMetadataAnalyzerExtensionHandler; handlers name it in their RegisterExtensionHandler
 * annotation.
 */
package io.lanrara.admin.view.service.analyzer;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

/**
 * EntityMetadataAnalyzerExtensionManager
 */
@Service(value = EntityMetadataAnalyzerExtensionManager.NAME)
public class EntityMetadataAnalyzerExtensionManager extends ExtensionManager<EntityMetadataAnalyzerExtensionHandler> {

    public static final String NAME = "rcmEntityMetadataAnalyzerExtensionManager";

    public EntityMetadataAnalyzerExtensionManager() {
        super(EntityMetadataAnalyzerExtensionHandler.class);
    }

    /**
     * Static access for code outside Spring injection; it needs ApplicationContextHolder to hold
     * the application context.
     */
    public static final EntityMetadataAnalyzerExtensionManager getManager() {
        return ApplicationContextHolder.getBean(EntityMetadataAnalyzerExtensionManager.class);
    }
}
