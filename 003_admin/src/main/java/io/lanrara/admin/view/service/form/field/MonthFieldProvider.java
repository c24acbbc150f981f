/*
 * Builds SelectMonthField components for year-month form fields and reads their selected month
 * back as a string. Unlike most providers, selection by the model goes by field type, not by
 * class. create chooses the starting value from the default or the model. Validation and read-only
 * hooks act on the component directly.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.theme.metronic.fields.SelectMonthField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.YearMonthField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class MonthFieldProvider extends AbstractFieldProvider<SelectMonthField, String> {

    /**
     * Tag value returned by getDistinctFieldAttribute for month selectors.
     */
    private static final String FIELD_NAME = "selectMonthField";

    @Override
    protected String getDistinctFieldAttribute() {
        return FIELD_NAME;
    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        return field instanceof SelectMonthField;
    }

    @Override
    protected void resetFormValues(SelectMonthField field) {
        field.reset();
    }

    @Override
    protected String getInputValue(SelectMonthField field) {
        return field.getValue();
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        // Matching on PresentationFieldType.YEAR_MONTH means create's cast on the next lines needs
        // every field of that type to be a YearMonthField.
        return field.getType().equals(PresentationFieldType.YEAR_MONTH);
    }

    @Override
    protected SelectMonthField create(Field<?, ?> field, String defaultValue) {
        YearMonthField yearMonthField = (YearMonthField) field;
        // A null, empty or whitespace default falls back to the field's own value.
        defaultValue = StringUtils.defaultIfBlank(defaultValue, field.getValue());
        return new SelectMonthField(yearMonthField, defaultValue);
    }

    @Override
    protected void setComponentValue(SelectMonthField component, String value) {
        component.setValue(value);
    }

    @Override
    public void setInvalid(SelectMonthField field, String errorMessage) {
        field.setErrorMessage(errorMessage);
        // The message is set before the invalid flag is raised.
        field.setInvalid(true);
    }

    @Override
    public void resetValidation(SelectMonthField field) {
        // Only the flag is cleared; the last error message stays on the component.
        field.setInvalid(false);
    }

    @Override
    public void setReadonly(SelectMonthField field) {
        // Uses the component's read-only mode instead of disabling it.
        field.setReadOnly(true);
    }

    @Override
    public int getOrder() {
        return FieldProviderPriority.YEAR_MONTH.getOrder();
    }
}
