/*
 * Spring service typed to admin user presentation handlers, which gives its superclass the handler
 * interface class when it is constructed.
 */
package io.lanrara.admin.view.service.entity.tenant.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(AdminUserPresentationExtensionManager.NAME)
public class AdminUserPresentationExtensionManager extends ExtensionManager<AdminUserPresentationExtensionHandler> {
    /**
     * Bean name under which the annotation registers this service.
     */
    public static final String NAME = "rcmAdminUserPresentationExtensionManager";

    public AdminUserPresentationExtensionManager() {
        super(AdminUserPresentationExtensionHandler.class);
    }
}
