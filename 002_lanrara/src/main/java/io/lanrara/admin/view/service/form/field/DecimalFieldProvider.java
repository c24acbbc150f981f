/*
 * Supplies a Vaadin NumberField for DecimalField model entries. The field holds a Double, while
 * the model uses BigDecimal, so create converts BigDecimal to double. getInputObjectValue and
 * setValues go back to BigDecimal through toDecimal, which keeps the digits as the user sees them.
 * create also copies the field's max, min and optional step onto the NumberField. setValues
 * compares the entry against the stored value to mark the model field dirty, then stores the
 * converted entry as its input value.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.textfield.NumberField;

import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.field.DecimalField;
import io.lanrara.common.presentation.component.field.Field;

import java.math.BigDecimal;

import org.springframework.stereotype.Service;

/**
 * 소수점 숫자를 처리하기 위한 필드 구현 필드값은 숫자로 하도록 한다.
 */
@Service
public class DecimalFieldProvider extends AbstractFieldProvider<NumberField, BigDecimal> {

  private static final String DECIMAL_FIELD = "decimalField";

  @Override
  protected String getDistinctFieldAttribute() {
    return DECIMAL_FIELD;
  }

  @Override
  protected void resetFormValues(NumberField field) {
    field.clear();
  }

  @Override
  protected String getInputValue(NumberField field) {
    // Text comes from Double's own formatting, unlike toDecimal: 100 gives "100.0" and ten million
    // gives "1.0E7".
    Double value = field.getValue();
    return value == null ? null : String.valueOf(value);
  }

  @Override
  protected boolean canHandleGetValue(Component field) {
    return field instanceof NumberField;
  }

  @Override
  protected boolean canHandleCreate(Field<?, ?> field) {
    return field instanceof DecimalField;
  }

  @Override
  protected NumberField create(Field<?, ?> field, BigDecimal defaultValue) {
    var numericField = (DecimalField) field;
    var numberField = new NumberField();

    BigDecimal value = numericField.getBigDecimalValue();
    // A non-null default replaces the field's stored decimal.
    value = defaultValue != null ? defaultValue : value;
    if (value != null) {
      // Converting to double can drop digits beyond double precision.
      numberField.setValue(value.doubleValue());
    }

    if (numericField.getMaxValue() != null) {
      numberField.setMax(numericField.getMaxValue().doubleValue());
    }

    if (numericField.getMinValue() != null) {
      numberField.setMin(numericField.getMinValue().doubleValue());
    }

    // When stepping is on, the step value must be set, because it is read without a null check.
    if (numericField.isUseStep()) {
      numberField.setStep(numericField.getStepValue().doubleValue());
    }
    return numberField;
  }

  @Override
  public int getOrder() {
    return FieldProviderPriority.DECIMAL.getOrder();
  }

  @Override
  public void setInvalid(NumberField field, String errorMessage) {
    field.setInvalid(true);
    field.setErrorMessage(errorMessage);
  }

  @Override
  public void resetValidation(NumberField field) {
    field.setInvalid(false);
    field.setErrorMessage("");
  }

  @Override
  public BigDecimal getInputObjectValue(Component fieldComponent) {
    var numberField = (NumberField) fieldComponent;
    if (numberField.getValue() == null) {
      return null;
    }
    // Goes through toDecimal, so an entry of 2.50 comes back as 2.5.
    return toDecimal(numberField.getValue());
  }

  @Override
  public void setReadonly(NumberField component) {
    component.setEnabled(false);
  }

  @Override
  public void setValues(EntityFieldForm entityForm, NumberField fieldComponent) {
    String propertyName = getPropertyName(fieldComponent);
    Double fieldValue = fieldComponent.getValue();
    // Assumes the form entry under this property name is a DecimalField.
    DecimalField decimalField = (DecimalField) entityForm.getFields().get(propertyName);
    BigDecimal origin = decimalField.getObjectValue();
    // Dirty means the stored value and the entry differ under BigDecimal.compareTo, which
    // ignores scale. A value on only one side counts as a change; both null does not.
    if (origin != null) {
      if (fieldValue != null) {
        // For example, a stored 1.50 and an entry of 1.5 compare equal, so the field is not marked
        // dirty.
        decimalField.setDirty(origin.compareTo(toDecimal(fieldValue)) != 0);
      } else {
        decimalField.setDirty(true);
      }
    } else if (fieldValue != null) {
      decimalField.setDirty(true);
    } else {
      decimalField.setDirty(false);
    }
    // The input value is stored whether or not it is dirty; a cleared field stores null.
    BigDecimal value = fieldValue == null ? null : toDecimal(fieldValue);
    decimalField.setInputValue(value);
  }

  /**
   * The entered decimal as shown, not the double's binary expansion: 0.1 stays 0.1, and a whole
   * number keeps scale 0 (100.0 gives 100).
   */
  private static BigDecimal toDecimal(Double value) {
    // BigDecimal.valueOf uses Double's string form, so 0.1 stays 0.1. stripTrailingZeros turns
    // 100.0 into 1E+2 with scale -2, and setScale(0) brings it back to 100 exactly, because
    // raising the scale never rounds.
    BigDecimal decimal = BigDecimal.valueOf(value).stripTrailingZeros();
    return decimal.scale() < 0 ? decimal.setScale(0) : decimal;
  }

  @Override
  protected void setComponentValue(NumberField component, BigDecimal value) {
    // A null value clears the field; otherwise doubleValue may round very precise decimals.
    component.setValue(value == null ? null : Double.valueOf(value.doubleValue()));
  }
}
