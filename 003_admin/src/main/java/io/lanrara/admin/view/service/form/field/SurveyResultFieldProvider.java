/*
 * Shows a read-only survey result component for SurveyResultField models. Only selection and
 * creation do any work here. Input reading gives an empty string or null, and the value,
 * validation and read-only hooks leave the component and model as they are. Shares the
 * SURVEY_GROUP priority with the survey group provider.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.theme.metronic.fields.survey.SurveyResult;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.SurveyResultField;

import org.springframework.stereotype.Service;

@Service
public class SurveyResultFieldProvider extends AbstractFieldProvider<SurveyResult, String> {

    /**
     * Tag value returned by getDistinctFieldAttribute for survey result components.
     */
    private static final String FIELD_NAME = "surveyResultField";


    @Override
    protected String getDistinctFieldAttribute() {
        return FIELD_NAME;
    }

    @Override
    protected void resetFormValues(SurveyResult field) {

    }

    @Override
    protected String getInputValue(SurveyResult field) {
        // The string form is always empty, whatever the component shows.
        return "";
    }

    @Override
    public String getInputObjectValue(Component fieldComponent) {
        // The object value is always null, so no data from this component reaches the caller.
        return null;
    }

    @Override
    public void setValues(EntityFieldForm entityForm, SurveyResult fieldComponent) {

    }

    @Override
    protected void setComponentValue(SurveyResult component, String value) {

    }

    @Override
    public void setReadonly(SurveyResult component) {

    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        return field instanceof SurveyResult;
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field instanceof SurveyResultField;
    }

    @Override
    protected SurveyResult create(Field<?, ?> field, String defaultValue) {
        // The cast requires a field that canHandleCreate accepted.
        SurveyResultField surveyResultField = (SurveyResultField) field;
        // The component is built from the model's object value, taken as a survey id; the default
        // value passed in is ignored.
        Long surveyId = surveyResultField.getObjectValue();
        return new SurveyResult(surveyId, false);
    }

    @Override
    public int getOrder() {
        return FieldProviderPriority.SURVEY_GROUP.getOrder();
    }

    @Override
    public void setInvalid(SurveyResult field, String errorMessage) {

    }

    @Override
    public void resetValidation(SurveyResult field) {

    }

}
