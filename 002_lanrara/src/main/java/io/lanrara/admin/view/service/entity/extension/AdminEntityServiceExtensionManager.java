/*
 * Spring service, registered under NAME, that groups AdminEntityServiceExtensionHandler
 * implementations by handler type.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(AdminEntityServiceExtensionManager.NAME)
public class AdminEntityServiceExtensionManager extends ExtensionManager<AdminEntityServiceExtensionHandler> {
	public static final String NAME = "rcmAdminEntityServiceExtensionManager";

	public AdminEntityServiceExtensionManager() {
		super(AdminEntityServiceExtensionHandler.class);
	}
}
