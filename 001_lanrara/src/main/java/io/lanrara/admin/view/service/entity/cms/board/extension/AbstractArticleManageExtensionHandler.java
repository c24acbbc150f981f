/*
 * Default article management extension whose two hooks both return NOT_HANDLED, so a subclass
 * overrides only the step it customizes. The editor preview URL is read lazily from the admin
 * settings.
 */
package io.lanrara.admin.view.service.entity.cms.board.extension;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.Field;

public class AbstractArticleManageExtensionHandler implements ArticleManageExtensionHandler {

    /**
     * Stays null until getEditorJsPreviewUrl first runs, so subclasses should read it through that
     * getter.
     */
    protected String editorJsPreviewUrl;

    protected String getEditorJsPreviewUrl() {
        // The setting is loaded once and then reused; a null setting is fetched again on every
        // call.
        if (editorJsPreviewUrl == null) {
            editorJsPreviewUrl = AdminSetting.getAdminSetting().getEditorJsPreviewUrl();
        }
        return editorJsPreviewUrl;
    }

    @Override
    public ExtensionResultStatusType overrideArticleEntityForm(ArticleDTO article, EntityForm entityForm) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType addStatusChangeProcess(ArticleDTO article, ComboField statusField, Field currentStatusHistory) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

}
