package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 *
 * ID 필드 공급자로, ID 값을 보여주는 텍스트 필드를 생성하는 역할을 합니다. GeneralField 클래스의 특정 유형을 처리합니다.
 */
@Service
public class IdFieldProvider extends AbstractFieldProvider<TextField, String> {

  private static final String ID_FIELD = "idField"; // ID 필드 이름

  @Override
  protected String getDistinctFieldAttribute() {
    return ID_FIELD;
  }

  @Override
  protected void resetFormValues(TextField field) {
    // ID 필드는 초기화하지 않음
  }

  @Override
  protected String getInputValue(TextField field) {
    return field.getValue();
  }

  @Override
  protected boolean canHandleGetValue(Component field) {
    // Matches every TextField, not only ID fields.
    return field instanceof TextField;
  }

  @Override
  protected boolean canHandleCreate(Field<?, ?> field) {
    // GeneralField이면서 해당 필드의 유형이 ID 유형인지 확인
    return field instanceof GeneralField && field.getType().equals(PresentationFieldType.ID);
  }

  @Override
  protected TextField create(Field<?, ?> field, String defaultValue) {
    var textField = new TextField(); // TextField 생성

    // 기본값 설정, 없으면 기존 값 사용
    defaultValue = StringUtils.defaultIfEmpty(defaultValue, field.getValue());
    // defaultIfEmpty replaces an empty default with the field's value. setValue is skipped only
    // when the result is null, so an empty string can still be set.
    if (defaultValue != null) {
      textField.setValue(defaultValue); // 기본값 설정
    }

    // Help text and placeholder are set as given, unlike EmailFieldProvider, which resolves them
    // as message keys.
    textField.setHelperText(field.getHelpText()); // 도우미 텍스트 설정
    textField.setPlaceholder(field.getPlaceHolder()); // 플레이스홀더 텍스트 설정
    return textField; // 생성된 필드 반환
  }

  @Override
  protected void setComponentValue(TextField component, String value) {
    // ID 필드는 값 설정이 불필요함
  }

  @Override
  public int getOrder() {
    return FieldProviderPriority.ID.getOrder(); // 필드 구성 순서 반환
  }

  @Override
  public void setInvalid(TextField field, String errorMessage) {
    // ID 필드는 유효하지 않음을 설정할 필요가 없음
  }

  @Override
  public void resetValidation(TextField field) {
    // ID 필드는 유효성 검사 초기화가 필요하지 않음
  }

  @Override
  public void setReadonly(TextField component) {
    // ID 필드는 읽기 전용으로 설정할 필요가 없음
  }
}
