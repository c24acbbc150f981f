package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Shows the answers of a survey; its value is the survey id.
 */
public class SurveyResultField extends Field<SurveyResultField, Long> {

    public SurveyResultField() {
        this.type = PresentationFieldType.SURVEY_RESULT;
        this.readOnly = true;
    }

    @Override
    protected Long toObjectValue(String text) {
        return NumberUtils.isCreatable(text) ? NumberUtils.createLong(text) : null;
    }
}
