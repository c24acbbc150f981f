/*
 * Maps NumericField definitions to Vaadin IntegerField inputs. create labels the input with the
 * field name and applies the value and the optional max, min and step limits. The value is read
 * back either as an Integer or as its decimal string, and validation state is shown through the
 * input's invalid flag and error message.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.textfield.IntegerField;

import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.NumericField;

import org.springframework.stereotype.Service;

@Service
public class NumericFieldProvider extends AbstractFieldProvider<IntegerField, Integer> {

    public NumericFieldProvider() {
    }

    private static final String INTEGER_FIELD = "integerField";

    @Override
    protected String getDistinctFieldAttribute() {
        return INTEGER_FIELD;
    }

    @Override
    protected void resetFormValues(IntegerField field) {
        field.clear();
    }

    /**
     * A cleared input gives null rather than the text "null", so an empty number reads as no
     * value.
     */
    @Override
    protected String getInputValue(IntegerField field) {
        Integer number = field.getValue();
        return number == null ? null : String.valueOf(number);
    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        return field instanceof IntegerField;
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field instanceof NumericField;
    }

    @Override
    protected IntegerField create(Field<?, ?> field, Integer defaultValue) {
        NumericField numericField = (NumericField) field;
        final IntegerField integerField = new IntegerField();
        integerField.setLabel(field.getName());
        // The passed default takes precedence: a default of 5 over a stored value of 3 shows 5,
        // while a null default shows 3.
        final Integer value = defaultValue == null ? numericField.getIntegerValue() : defaultValue;
        // When both the default and the stored value are null, the input is left empty.
        if (value != null) {
            integerField.setValue(value);
        }
        // Each bound is applied only when defined, so an unset maximum or minimum leaves the input
        // unbounded on that side.
        if (numericField.getMaxValue() != null) {
            integerField.setMax(numericField.getMaxValue());
        }
        if (numericField.getMinValue() != null) {
            integerField.setMin(numericField.getMinValue());
        }
        // The step is applied only when the definition asks for it through isUseStep, not merely
        // because a step value exists.
        if (numericField.isUseStep()) {
            integerField.setStep(numericField.getStepValue());
        }
        return integerField;
    }

    @Override
    protected void setComponentValue(IntegerField component, Integer value) {
        component.setValue(value);
    }

    @Override
    public int getOrder() {
        return FieldProviderPriority.NUMERIC.getOrder();
    }

    @Override
    public void setInvalid(IntegerField field, String errorMessage) {
        field.setInvalid(true);
        field.setErrorMessage(errorMessage);
    }

    @Override
    public void resetValidation(IntegerField field) {
        field.setInvalid(false);
        field.setErrorMessage("");
    }

    @Override
    public Integer getInputObjectValue(Component fieldComponent) {
        return ((IntegerField) fieldComponent).getValue();
    }

    @Override
    public void setReadonly(IntegerField component) {
        component.setEnabled(false);
    }
}
