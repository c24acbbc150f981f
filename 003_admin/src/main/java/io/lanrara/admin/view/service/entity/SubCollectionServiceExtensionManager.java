/*
 * Spring service registered under NAME, which handlers cite in RegisterExtensionHandler; it gives
 * the handler interface type to the ExtensionManager base.
 */
package io.lanrara.admin.view.service.entity;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(SubCollectionServiceExtensionManager.NAME)
public class SubCollectionServiceExtensionManager extends ExtensionManager<SubCollectionServiceExtensionHandler> {
    public final static String NAME = "rcmSubCollectionServiceExtensionManager";

    public SubCollectionServiceExtensionManager() {
        super(SubCollectionServiceExtensionHandler.class);
    }
}
