/*
 * Supplies a Vaadin DatePicker for DateField model entries, carrying LocalDate values. It builds
 * the picker with an initial date and reads the entry back either as a LocalDate or as text
 * formatted by LocalDateUtil. It can also clear the picker, set or clear its invalid flag and
 * error message, and disable it. canHandleCreate matches on the model type DateField, while
 * canHandleGetValue matches on the component type DatePicker. getOrder places it at DATE (900) in
 * FieldProviderPriority.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.datepicker.DatePicker;

import io.lanrara.common.presentation.component.field.DateField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.util.LocalDateUtil;

import java.time.LocalDate;

import org.springframework.stereotype.Service;

@Service
public class DateFieldProvider extends AbstractFieldProvider<DatePicker, LocalDate> {

  private static final String DATE_FIELD = "dateField";

  @Override
  protected String getDistinctFieldAttribute() {
    return DATE_FIELD;
  }

  @Override
  protected void resetFormValues(DatePicker field) {
    field.clear();
  }

  @Override
  protected String getInputValue(DatePicker field) {
    var date = field.getValue();
    // Text form of the chosen date as LocalDateUtil formats it; getInputObjectValue returns the
    // same date unformatted.
    return LocalDateUtil.format(date);
  }

  @Override
  protected boolean canHandleGetValue(Component field) {
    // Matches any DatePicker, including ones not built by this provider.
    return field instanceof DatePicker;
  }

  @Override
  protected boolean canHandleCreate(Field<?, ?> field) {
    return field instanceof DateField;
  }

  @Override
  protected DatePicker create(Field<?, ?> field, LocalDate defaultValue) {
    var dateField = (DateField) field;
    var picker = new DatePicker();
    picker.addClassNames("fs-6");
    // The caller's default wins, and the field's stored date is used only when no default is
    // passed. For example, a null default with a stored date gives the stored date; if both are
    // null, the picker starts empty.
    var value = defaultValue;
    if (value == null && dateField.getLocalDateValue() != null) {
      value = dateField.getLocalDateValue();
    }
    if (value != null) {
      picker.setValue(value);
    }
    return picker;
  }

  @Override
  protected void setComponentValue(DatePicker component, LocalDate value) {
    component.setValue(value);
  }

  @Override
  public int getOrder() {
    return FieldProviderPriority.DATE.getOrder();
  }

  @Override
  public void setInvalid(DatePicker field, String errorMessage) {
    field.setInvalid(true);
    field.setErrorMessage(errorMessage);
  }

  @Override
  public void resetValidation(DatePicker field) {
    field.setInvalid(false);
    // An empty message together with the cleared flag removes any earlier error text.
    field.setErrorMessage("");
  }

  @Override
  public LocalDate getInputObjectValue(Component fieldComponent) {
    var picker = (DatePicker) fieldComponent;
    return picker.getValue();
  }

  @Override
  public void setReadonly(DatePicker component) {
    // Read-only is shown by disabling the picker, which blocks any input.
    component.setEnabled(false);
  }
}
