package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.component.field.survey.SurveyGroupWrapper;
import io.lanrara.common.presentation.type.PresentationFieldType;

import lombok.Getter;
import lombok.Setter;

/**
 * The question groups of a survey, edited as groups of items with options.
 */
@Getter
@Setter
public class SurveyGroupField extends Field<SurveyGroupField, SurveyGroupWrapper> {

    protected SurveyGroupWrapper surveyGroupWrapper;

    public SurveyGroupField() {
        this.type = PresentationFieldType.SURVEY_GROUP;
    }

    public void setValue(SurveyGroupWrapper wrapper) {
        this.surveyGroupWrapper = wrapper;
    }

    /**
     * Whether the survey has no question group.
     */
    public boolean isEmpty() {
        return surveyGroupWrapper == null || surveyGroupWrapper.isEmpty();
    }

    @Override
    public SurveyGroupWrapper getObjectValue() {
        return surveyGroupWrapper;
    }
}
