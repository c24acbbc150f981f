/*
 * Declares the hooks the whistle process extension manager dispatches. They replace or extend a
 * whistle target's entity form, or add a view link to a whistler list record by user id, and each
 * reports whether it handled the call.
 */
package io.lanrara.admin.view.service.entity.cms.whistle.extension;

import io.lanrara.cms.whistle.data.WhistleTargetDTO;
import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.CollectionRecord;

public interface WhistleProcessExtensionHandler extends ExtensionHandler {
  ExtensionResultStatusType overrideWhistleEntityForm(WhistleTargetDTO dto, EntityForm entityForm);

  ExtensionResultStatusType addProcessField(WhistleTargetDTO dto, EntityForm entityForm);

  ExtensionResultStatusType addWhistlerViewLink(CollectionRecord record, String userId);
}
