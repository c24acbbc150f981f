/*
 * Spring service that collects CreditPresentationExtensionHandler implementations under a fixed
 * bean name.
 */
package io.lanrara.admin.view.service.entity.payment.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(CreditPresentationExtensionManager.NAME)
public class CreditPresentationExtensionManager extends ExtensionManager<CreditPresentationExtensionHandler> {
  public static final String NAME = "rcmCreditPresentationExtensionManager";

  public CreditPresentationExtensionManager() {
    // The handler interface class is passed to the ExtensionManager base class.
    super(CreditPresentationExtensionHandler.class);
  }

}
