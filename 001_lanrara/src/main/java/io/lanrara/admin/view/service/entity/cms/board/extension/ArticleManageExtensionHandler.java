/*
 * Extension point for article management with two hooks: one adjusts the article entity form, and
 * one extends the status change combo using the current status history field. Each hook reports
 * whether it handled the call.
 */
package io.lanrara.admin.view.service.entity.cms.board.extension;

import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.Field;

public interface ArticleManageExtensionHandler extends ExtensionHandler {
    ExtensionResultStatusType overrideArticleEntityForm(ArticleDTO article, EntityForm entityForm);

    ExtensionResultStatusType addStatusChangeProcess(ArticleDTO article, ComboField statusField, Field currentStatusHistory);
}
