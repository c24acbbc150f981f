/*
 * Supplies a Vaadin EmailField for GeneralField entries whose type is EMAIL. create resolves the
 * label and placeholder as message keys through MessageSourceHelper, marks required fields, and
 * fills in an initial address. The typed text is submitted unchanged by getInputValue. For
 * read-only display, getReadOnlyValue passes the field's masked value, not its raw value, to the
 * base class component builder. Validation hooks set or clear the error state, and read-only mode
 * disables the input.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.textfield.EmailField;

import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 이메일 입력을 처리하기 위한 EmailFieldProvider 클래스 정의
 */
@Service
public class EmailFieldProvider extends AbstractFieldProvider<EmailField, String> {

  private static final String EMAIL_ATTRIBUTE = "emailField"; // 이메일 필드를 구분하기 위한 속성

  @Override
  protected String getDistinctFieldAttribute() {
    return EMAIL_ATTRIBUTE;
  }

  @Override
  protected void resetFormValues(EmailField field) {
    field.clear();
  }

  @Override
  protected String getInputValue(EmailField field) {
    return field.getValue();
  }

  @Override
  protected boolean canHandleGetValue(Component field) {
    return field instanceof EmailField;
  }

  @Override
  protected boolean canHandleCreate(Field<?, ?> field) {
    // Uses the same test as canHandleGetReadOnlyValue, so only EMAIL-typed GeneralFields are
    // created here or shown read-only here.
    return field instanceof GeneralField && field.getType().equals(PresentationFieldType.EMAIL);
  }

  @Override
  protected EmailField create(Field<?, ?> field, String defaultValue) {
    var emailField = new EmailField();
    // The field name and placeholder are used as message keys, not as display text.
    emailField.setLabel(MessageSourceHelper.getMessage(field.getName()));
    emailField.setRequiredIndicatorVisible(field.isRequired());
    emailField.setPlaceholder(MessageSourceHelper.getMessage(field.getPlaceHolder()));

    // A null or empty default falls back to the field's stored value. For example, a default of ""
    // with a stored address gives the stored address.
    defaultValue = StringUtils.defaultIfEmpty(defaultValue, field.getValue());
    // The value is set only when non-empty, so a field with no address starts blank.
    if (StringUtils.isNotEmpty(defaultValue)) {
      emailField.setValue(defaultValue);
    }
    return emailField;
  }

  @Override
  protected void setComponentValue(EmailField component, String value) {
    component.setValue(value);
  }

  @Override
  public int getOrder() {
    return FieldProviderPriority.EMAIL.getOrder(); // 이메일 필드에 대한 우선순위 반환
  }

  @Override
  public void setInvalid(EmailField field, String errorMessage) {
    field.setErrorMessage(errorMessage);
    field.setInvalid(true);
  }

  @Override
  public void resetValidation(EmailField field) {
    field.setInvalid(false);
    field.setErrorMessage("");
  }

  @Override
  public void setReadonly(EmailField component) {
    component.setEnabled(false);
  }

  @Override
  public boolean canHandleGetReadOnlyValue(Field<?, ?> field) {
    return field instanceof GeneralField && field.getType().equals(PresentationFieldType.EMAIL);
  }

  @Override
  public Component getReadOnlyValue(Field<?, ?> field) {
    // Read-only display shows the masked form of the address.
    return super.getReadOnlyValueComponent(field, field.getMaskedValue());
  }
}
