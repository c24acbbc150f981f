/*
 * Registers as a Spring service under the name rcmSurveyProcessExtensionManager and manages
 * handlers of type SurveyProcessExtensionHandler by passing that interface to the ExtensionManager
 * base.
 */
package io.lanrara.admin.view.service.entity.cms.survey.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(value = SurveyProcessExtensionManager.NAME)
public class SurveyProcessExtensionManager extends ExtensionManager<SurveyProcessExtensionHandler> {

    public static final String NAME = "rcmSurveyProcessExtensionManager";

    public SurveyProcessExtensionManager() {
        super(SurveyProcessExtensionHandler.class);
    }

}
