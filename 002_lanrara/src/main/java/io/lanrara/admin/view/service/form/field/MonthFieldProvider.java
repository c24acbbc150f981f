/*
 * Supplies the month picker for year-month form fields. create turns a YearMonthField definition
 * into a SelectMonthField, and the getters, reset and validation hooks read and drive that
 * component through its String value. Creation is matched on the YEAR_MONTH presentation type,
 * while reading values is matched on the component class.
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

    private static final String FIELD_NAME = "selectMonthField";

    public MonthFieldProvider() {
    }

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

    /**
     * Matches by presentation type, not by definition class, so create relies on every YEAR_MONTH
     * field being a YearMonthField for its cast.
     */
    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field.getType().equals(PresentationFieldType.YEAR_MONTH);
    }

    @Override
    protected SelectMonthField create(Field<?, ?> field, String defaultValue) {
        final YearMonthField yf = (YearMonthField) field;
        // defaultIfBlank treats whitespace as absent: a default of " " or null falls back to the
        // definition's own value, while any non-blank default is kept as given.
        defaultValue = (String) StringUtils.defaultIfBlank(defaultValue, field.getValue());
        SelectMonthField f = new SelectMonthField(yf, defaultValue);
        return f;
    }

    @Override
    protected void setComponentValue(SelectMonthField component, String value) {
        component.setValue(value);
    }

    /**
     * The message is set before the invalid flag is raised, so the component has its text when it
     * turns invalid.
     */
    @Override
    public void setInvalid(SelectMonthField field, String errorMessage) {
        field.setErrorMessage(errorMessage);
        field.setInvalid(true);
    }

    /**
     * Only the flag is cleared; the error message is not reset here.
     */
    @Override
    public void resetValidation(SelectMonthField field) {
        field.setInvalid(false);
    }

    @Override
    public void setReadonly(SelectMonthField field) {
        field.setReadOnly(true);
    }

    @Override
    public int getOrder() {
        return FieldProviderPriority.YEAR_MONTH.getOrder();
    }
}
