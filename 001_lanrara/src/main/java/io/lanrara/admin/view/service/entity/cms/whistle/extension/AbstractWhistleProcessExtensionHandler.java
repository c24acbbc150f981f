/*
 * Gives no-op defaults for the whistle process hooks: every hook answers NOT_HANDLED, so a
 * subclass overrides only what it needs and can read the editor preview URL through a lazy getter.
 */
package io.lanrara.admin.view.service.entity.cms.whistle.extension;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.cms.whistle.data.WhistleTargetDTO;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.CollectionRecord;

public class AbstractWhistleProcessExtensionHandler implements WhistleProcessExtensionHandler {
  protected String editorJsPreviewUrl;

  /**
   * Reads the URL from AdminSetting on first use and caches it in the field; if the setting is
   * null, it is read again on each call.
   */
  protected String getEditorJsPreviewUrl() {
    if (this.editorJsPreviewUrl == null) {
      this.editorJsPreviewUrl = AdminSetting.getAdminSetting().getEditorJsPreviewUrl();
    }
    return this.editorJsPreviewUrl;
  }

  @Override
  public ExtensionResultStatusType overrideWhistleEntityForm(WhistleTargetDTO dto, EntityForm entityForm) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  @Override
  public ExtensionResultStatusType addProcessField(WhistleTargetDTO dto, EntityForm entityForm) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  @Override
  public ExtensionResultStatusType addWhistlerViewLink(CollectionRecord record, String userId) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }
}
