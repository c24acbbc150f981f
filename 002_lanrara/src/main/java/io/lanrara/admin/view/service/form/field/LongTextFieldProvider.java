/*
 * Supplies a full-width Vaadin TextArea for LongTextField entries. create sets the height from the
 * field and picks the initial text. When a maximum length is given, it also sets that limit and
 * adds a listener that shows a typed/max counter as helper text. Reading returns the raw text, and
 * reset clears it. Validation hooks set or clear the error state, and read-only mode disables the
 * area. Its order is LONGTEXT (1400).
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.textfield.TextArea;

import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.LongTextField;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class LongTextFieldProvider extends AbstractFieldProvider<TextArea, String> {

  private static final String LONG_TEXT_FIELD = "longTextField";

  @Override
  protected String getDistinctFieldAttribute() {
    return LONG_TEXT_FIELD;
  }

  @Override
  protected void resetFormValues(TextArea field) {
    field.clear();
  }

  @Override
  protected String getInputValue(TextArea field) {
    return field.getValue();
  }

  @Override
  protected boolean canHandleGetValue(Component field) {
    return field instanceof TextArea;
  }

  @Override
  protected boolean canHandleCreate(Field<?, ?> field) {
    return field instanceof LongTextField;
  }

  @Override
  protected TextArea create(Field<?, ?> field, String defaultValue) {
    // A null or empty default becomes "", so setValue below is never given null.
    defaultValue = StringUtils.defaultIfEmpty(defaultValue, "");

    var longTextField = (LongTextField) field;
    var textArea = new TextArea();
    textArea.setHeight(longTextField.getHeight());
    // Unlike the date providers, the field's stored text takes precedence over the default. For
    // example, a stored "abc" with a default "x" gives "abc", and an empty stored value with a
    // null default gives "".
    textArea.setValue(StringUtils.defaultIfEmpty(field.getValue(), defaultValue));
    textArea.setWidthFull();
    if (longTextField.getMaxLength() != null) {
      // The counter listener is added after the initial value is set, so a new area shows no
      // counter until the first edit. The intersection cast makes the lambda serializable.
      textArea.setMaxLength(longTextField.getMaxLength());
      // 입력된 글자 수를 최대 길이와 함께 도우미 텍스트로 표시
      textArea.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TextArea
          , String>> & Serializable) event -> event.getSource().setHelperText(event.getValue().length() + "/" + longTextField.getMaxLength()));
    }
    return textArea;
  }

  @Override
  protected void setComponentValue(TextArea component, String value) {
    component.setValue(value);
  }

  @Override
  public int getOrder() {
    return FieldProviderPriority.LONGTEXT.getOrder();
  }

  @Override
  public void setInvalid(TextArea field, String errorMessage) {
    field.setInvalid(true);
    field.setErrorMessage(errorMessage);
  }

  @Override
  public void resetValidation(TextArea field) {
    field.setInvalid(false);
    field.setErrorMessage("");
  }

  @Override
  public void setReadonly(TextArea component) {
    // Read-only is shown by disabling the area.
    component.setEnabled(false);
  }
}
