/*
 * Spring service, registered under NAME, that groups AdminEntityServiceProcessExtensionHandler
 * implementations; the class passed to super fixes that handler type.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(AdminEntityServiceProcessExtensionManager.NAME)
public class AdminEntityServiceProcessExtensionManager extends ExtensionManager<AdminEntityServiceProcessExtensionHandler> {
    public static final String NAME = "rcmAdminEntityServiceProcessExtensionManager";

    public AdminEntityServiceProcessExtensionManager() {
        super(AdminEntityServiceProcessExtensionHandler.class);
    }
}
