/*
 * Routes survey-management/ with an optional surveyId to an admin page backed by SurveyDTO.
 * Everything else is inherited from AbstractMainView.
 */
package io.lanrara.admin.router.cms;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.cms.survey.data.SurveyDTO;

@Route(value = "survey-management/:surveyId?", layout = MainLayout.class)
public class SurveyView extends AbstractMainView {
    @Override
    protected Class getTargetEntityClass() {
        return SurveyDTO.class;
    }

    @Override
    protected String getIdPropertyName() {
        return "surveyId";
    }
}
