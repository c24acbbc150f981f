/*
 * Spring service typed to customer presentation handlers, which gives its superclass the handler
 * interface class when it is constructed.
 */
package io.lanrara.admin.view.service.entity.customer.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(CustomerPresentationExtensionManager.NAME)
public class CustomerPresentationExtensionManager extends ExtensionManager<CustomerPresentationExtensionHandler> {
    /**
     * Bean name under which the annotation registers this service.
     */
    public static final String NAME = "rcmCustomerPresentationExtensionManager";

    public CustomerPresentationExtensionManager() {
        super(CustomerPresentationExtensionHandler.class);
    }
}
