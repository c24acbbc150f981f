package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.combobox.ComboBox;

import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.EnumerationFieldOption;
import io.lanrara.common.presentation.component.field.Field;

import org.springframework.stereotype.Service;

/**
 *
 *
 * <p>콤보 필드를 처리하는 필드 공급자 구현체입니다. // 콤보 필드를 처리하기 위한 ComboFieldProvider 클래스 정의
 */
@Service
public class ComboFieldProvider extends AbstractFieldProvider<ComboBox<EnumerationFieldOption>, String> {

  private static final String FIELD_ATTRIBUTE = "comboField";

  @Override
  protected String getDistinctFieldAttribute() {
    return FIELD_ATTRIBUTE;
  }

  @Override
  protected void resetFormValues(ComboBox field) {
    ComboBox<EnumerationFieldOption> comboBox = field; // 콤보박스 컴포넌트 캐스팅
    comboBox.clear(); // 콤보박스 값 초기화
  }

  @Override
  protected String getInputValue(ComboBox field) {
    ComboBox<EnumerationFieldOption> comboBox = field; // 콤보박스 컴포넌트 캐스팅
    // Returns the option's own string value rather than the option object, and null when nothing
    // is selected.
    return comboBox.getValue() == null ? null : comboBox.getValue().getValue(); // 선택된 값을 문자열로 반환
  }

  @Override
  protected boolean canHandleGetValue(Component field) {
    return false;
  }

  @Override
  protected boolean canHandleCreate(Field<?, ?> field) {
    return false;
  }

  /**
   * Options and the initial selection come from setEnumerationValues, which is given the default
   * value and the field's required flag. The cast assumes the field is a ComboField.
   */
  @Override
  protected ComboBox create(Field<?, ?> field, String defaultValue) {
    var comboField = (ComboField) field;
    var comboBox = new ComboBox<EnumerationFieldOption>();

    // 열거형 값으로 콤보 박스 설정
    setEnumerationValues(defaultValue, comboField, comboBox, comboField.isRequired());

    return comboBox;
  }

  /**
   * Left empty, so a combo's selection is set only through setEnumerationValues in create.
   */
  @Override
  protected void setComponentValue(ComboBox<EnumerationFieldOption> component, String value) {
    // 콤보 필드에서는 값 설정 메서드가 불필요
  }

  @Override
  public int getOrder() {
    return FieldProviderPriority.COMBO.getOrder(); // 콤보 필드의 정렬 순서 반환
  }

  @Override
  public void setInvalid(ComboBox field, String errorMessage) {
    field.setInvalid(true); // 필드를 유효하지 않음 상태로 설정
    field.setErrorMessage(errorMessage); // 에러 메시지 설정
  }

  @Override
  public void resetValidation(ComboBox field) {
    field.setInvalid(false); // 필드의 유효성 상태 초기화
    field.setErrorMessage(""); // 에러 메시지 초기화
  }

  /**
   * Read-only is done by disabling the whole component, which also blocks selection.
   */
  @Override
  public void setReadonly(ComboBox component) {
    component.setEnabled(false); // 필드를 읽기 전용으로 설정
  }
}
