/*
 * Spring service bean, registered under NAME, that manages AdminEntityServiceExtensionHandler
 * implementations through the generic ExtensionManager base.
 */
package io.lanrara.admin.view.service.entity;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(AdminEntityServiceExtensionManager.NAME)
public class AdminEntityServiceExtensionManager extends ExtensionManager<AdminEntityServiceExtensionHandler>
{
    public static final String NAME = "rcmAdminEntityServiceExtensionManager";

    public AdminEntityServiceExtensionManager()
    {
        super( AdminEntityServiceExtensionHandler.class );
    }
}
