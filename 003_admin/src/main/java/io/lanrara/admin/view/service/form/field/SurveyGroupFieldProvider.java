/*
 * Connects SurveyGroupField models to SurveyField components that edit a SurveyGroupWrapper.
 * create picks the starting wrapper, and getInputValue and getInputObjectValue return the edited
 * wrapper as a string or as the object. setValues copies the edit back to the model and marks it
 * dirty only when the edit differs from what was stored. Error display is cleared before each new
 * error and on reset.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.theme.metronic.fields.survey.SurveyField;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.SurveyGroupField;
import io.lanrara.common.presentation.component.field.survey.SurveyGroupWrapper;
import io.lanrara.common.util.StringUtil;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class SurveyGroupFieldProvider extends AbstractFieldProvider<SurveyField, SurveyGroupWrapper> {

    /**
     * Tag value returned by getDistinctFieldAttribute for survey group components.
     */
    private static final String FIELD_NAME = "surveyGroupField";


    @Override
    protected String getDistinctFieldAttribute() {
        return FIELD_NAME;
    }

    @Override
    protected void resetFormValues(SurveyField field) {
        field.reset();
    }

    @Override
    protected String getInputValue(SurveyField field) {
        // The string form comes from StringUtil.toJson of the component's wrapper.
        return StringUtil.toJson(field.getValue());
    }

    @Override
    public SurveyGroupWrapper getInputObjectValue(Component fieldComponent) {
        return ((SurveyField) fieldComponent).getValue();
    }

    @Override
    public void setValues(EntityFieldForm entityForm, SurveyField fieldComponent) {
        String propertyName = getPropertyName(fieldComponent);
        // Without a property name, the model is left untouched.
        if (StringUtils.isNotEmpty(propertyName)) {
            // The entry for the property is assumed to be a SurveyGroupField; any other type
            // throws ClassCastException.
            SurveyGroupField surveyGroupField = (SurveyGroupField) entityForm.getFields().get(propertyName);
            SurveyGroupWrapper wrapper = fieldComponent.getValue();
            // Objects.equals handles nulls, so a null edit over a null stored wrapper leaves the
            // entry clean, and a null edit over a stored one makes it dirty.
            surveyGroupField.setDirty(!Objects.equals(wrapper, surveyGroupField.getSurveyGroupWrapper()));
            // The model takes the edited wrapper after the comparison, including a null one.
            surveyGroupField.setValue(wrapper);
        }
    }

    @Override
    protected void setComponentValue(SurveyField component, SurveyGroupWrapper value) {
        //do nothing
    }

    @Override
    public void setReadonly(SurveyField component) {
        component.setEnabled(false);
    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        return field instanceof SurveyField;
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field instanceof SurveyGroupField;
    }

    @Override
    protected SurveyField create(Field<?, ?> field, SurveyGroupWrapper defaultValue) {
        SurveyGroupField surveyGroupField = (SurveyGroupField) field;
        // A non-null default wins; otherwise the model's stored wrapper is used.
        SurveyGroupWrapper value = defaultValue == null ? surveyGroupField.getSurveyGroupWrapper() : defaultValue;
        return new SurveyField(surveyGroupField, value);
    }

    @Override
    public int getOrder() {
        return FieldProviderPriority.SURVEY_GROUP.getOrder();
    }

    @Override
    public void setInvalid(SurveyField field, String errorMessage) {
        // The field appends messages, so earlier ones are cleared first.
        field.hideAllErrorMessages();
        field.setInvalid(true);
        field.setErrorMessage(errorMessage);
    }

    @Override
    public void resetValidation(SurveyField field) {
        field.setInvalid(false);
        field.hideAllErrorMessages();
    }

}
