/*
 * Supplies a Vaadin DateTimePicker for DateTimeField model entries, carrying LocalDateTime values.
 * create fills the picker from the caller's default or, failing that, from the field's stored
 * date-time. getInputValue turns the choice into text through LocalDateTimeUtil, while
 * getInputObjectValue returns the LocalDateTime itself. The validation hooks set or clear the
 * invalid flag and error message, and read-only mode disables the picker. Its order is DATE_TIME
 * (1000).
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.datetimepicker.DateTimePicker;

import io.lanrara.common.presentation.component.field.DateTimeField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.util.LocalDateTimeUtil;

import java.time.LocalDateTime;

import org.springframework.stereotype.Service;

/**
 * 날짜 및 시간 입력 필드를 처리하는 필드 공급자 구현체입니다. // 날짜 및 시간 필드를 처리하기 위한 DateTimeFieldProvider 클래스 정의
 */
@Service
public class DateTimeFieldProvider extends AbstractFieldProvider<DateTimePicker, LocalDateTime> {

  private static final String DATE_TIME_FIELD = "dateTimeField";

  @Override
  protected String getDistinctFieldAttribute() {
    return DATE_TIME_FIELD;
  }

  @Override
  protected void resetFormValues(DateTimePicker field) {
    field.clear(); // 날짜 및 시간 선택기 값 초기화
  }

  @Override
  protected String getInputValue(DateTimePicker field) {
    var dateTime = field.getValue();
    // Text form used for submission; formatting rules, including a null date-time, are those of
    // LocalDateTimeUtil.format.
    return LocalDateTimeUtil.format(dateTime);
  }

  @Override
  protected boolean canHandleGetValue(Component field) {
    // Accepts any DateTimePicker, so every such component in a form is read through this provider.
    return field instanceof DateTimePicker;
  }

  @Override
  protected boolean canHandleCreate(Field<?, ?> field) {
    return field instanceof DateTimeField;
  }

  @Override
  protected DateTimePicker create(Field<?, ?> field, LocalDateTime defaultValue) {
    var dateTimeField = (DateTimeField) field;
    var picker = new DateTimePicker();
    picker.addClassNames("fs-6");

    // Reassigns the parameter: a null default falls back to the field's own value, and a non-null
    // default is kept. For example, passing null with a stored value gives the stored value.
    defaultValue = defaultValue == null ? dateTimeField.getLocalDateTimeValue() : defaultValue;
    // The picker is set only for a non-null value, so with no default and no stored value it stays
    // empty.
    if (defaultValue != null) {
      picker.setValue(defaultValue);
    }
    return picker;
  }

  @Override
  protected void setComponentValue(DateTimePicker component, LocalDateTime value) {
    component.setValue(value);
  }

  @Override
  public int getOrder() {
    return FieldProviderPriority.DATE_TIME.getOrder();
  }

  @Override
  public void setInvalid(DateTimePicker field, String errorMessage) {
    field.setInvalid(true);
    field.setErrorMessage(errorMessage);
  }

  @Override
  public void resetValidation(DateTimePicker field) {
    field.setInvalid(false);
    field.setErrorMessage("");
  }

  @Override
  public LocalDateTime getInputObjectValue(Component fieldComponent) {
    var picker = (DateTimePicker) fieldComponent;
    // Unchecked cast; the component must be a DateTimePicker, as canHandleGetValue checks.
    return picker.getValue();
  }

  @Override
  public void setReadonly(DateTimePicker component) {
    component.setEnabled(false);
  }
}
