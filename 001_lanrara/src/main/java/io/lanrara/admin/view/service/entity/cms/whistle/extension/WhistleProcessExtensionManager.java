/*
 * Registers, under the bean name in NAME, the extension manager for
 * WhistleProcessExtensionHandler; WhistlerEntityService calls its proxy for each list record.
 */
package io.lanrara.admin.view.service.entity.cms.whistle.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(WhistleProcessExtensionManager.NAME)
public class WhistleProcessExtensionManager extends ExtensionManager<WhistleProcessExtensionHandler> {
  public static final String NAME = "rcmWhistleProcessExtensionManager";

  public WhistleProcessExtensionManager() {
    super(WhistleProcessExtensionHandler.class);
  }
}
