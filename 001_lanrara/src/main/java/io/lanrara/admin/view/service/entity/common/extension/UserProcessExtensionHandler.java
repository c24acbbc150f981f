/*
 * Extension point through which registered handlers receive a loaded User and its detail
 * EntityForm, to add link buttons and report a status.
 */
package io.lanrara.admin.view.service.entity.common.extension;

import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.user.domain.User;

public interface UserProcessExtensionHandler extends ExtensionHandler {

    ExtensionResultStatusType addEntityLinkButton(final User user, final EntityForm entityForm);

}
