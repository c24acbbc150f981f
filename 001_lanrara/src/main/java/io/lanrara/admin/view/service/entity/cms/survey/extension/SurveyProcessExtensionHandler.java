/*
 * Defines the hooks a survey process extension handler implements to supply the publish, close and
 * item-record export buttons for a survey. Each takes the survey id and a result holder typed for
 * a FormButton, and returns an extension status.
 */
package io.lanrara.admin.view.service.entity.cms.survey.extension;

import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.button.FormButton;

public interface SurveyProcessExtensionHandler extends ExtensionHandler {

    public ExtensionResultStatusType getPublishButton(boolean isViewable, Long surveyId, ExtensionResultHolder<FormButton> resultHolder);

    public ExtensionResultStatusType getCloseButton(Long surveyId, ExtensionResultHolder<FormButton> resultHolder);

    public ExtensionResultStatusType getSurveyItemRecordExportDataButton(Long surveyId, ExtensionResultHolder<FormButton> resultHolder);

}
