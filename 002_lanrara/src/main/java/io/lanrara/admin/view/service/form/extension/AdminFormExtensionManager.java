/*
 * Spring service named rcmAdminFormExtensionManager that passes AdminFormExtensionHandler's class
 * to ExtensionManager.
 */
package io.lanrara.admin.view.service.form.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service("rcmAdminFormExtensionManager")
public class AdminFormExtensionManager extends ExtensionManager<AdminFormExtensionHandler> {

  public AdminFormExtensionManager() {
    super(AdminFormExtensionHandler.class);
  }
}
