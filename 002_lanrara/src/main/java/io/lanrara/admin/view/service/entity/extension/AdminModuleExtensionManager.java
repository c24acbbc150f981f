/*
 * Spring service, registered under NAME, that groups AdminModuleExtensionHandler implementations
 * by their handler type.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(AdminModuleExtensionManager.NAME)
public class AdminModuleExtensionManager extends ExtensionManager<AdminModuleExtensionHandler> {
	public static final String NAME = "rcmAdminModuleExtensionManager";

	public AdminModuleExtensionManager() {
		super(AdminModuleExtensionHandler.class);
	}
}
