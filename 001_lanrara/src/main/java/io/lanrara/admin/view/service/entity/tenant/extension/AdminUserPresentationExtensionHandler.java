/*
 * Declares a handler hook that receives an admin user and the center entity form and returns an
 * extension result status.
 */
package io.lanrara.admin.view.service.entity.tenant.extension;

import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.tenant.data.AdminUserDTO;

public interface AdminUserPresentationExtensionHandler extends ExtensionHandler {
    ExtensionResultStatusType overrideViewEntityForm(AdminUserDTO adminUser, EntityForm centerForm);
}
