/*
 * Declares a handler hook that receives a customer and the center entity form and returns an
 * extension result status.
 */
package io.lanrara.admin.view.service.entity.customer.extension;

import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.customer.data.CustomerDTO;

public interface CustomerPresentationExtensionHandler extends ExtensionHandler {
    ExtensionResultStatusType overrideViewEntityForm(CustomerDTO customer, EntityForm centerForm);
}
