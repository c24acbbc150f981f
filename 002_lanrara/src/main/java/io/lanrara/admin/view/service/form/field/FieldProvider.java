package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.field.Field;

import org.springframework.core.Ordered;

/**
 *
 * 필드 공급자 인터페이스로, 주어진 필드와 유형에 대한 컴포넌트를 생성하고 변경 사항을 제출하는 기능을 제공합니다.
 *
 * @param <T> 필드 컴포넌트 유형
 * @param <V> 컴포넌트와 관련된 값 유형
 */
public interface FieldProvider<T extends Component, V> extends Ordered {

  /**
   * 주어진 필드와 기본값을 사용하여 필드 컴포넌트를 생성합니다.
   *
   * @param field 필드 인스턴스
   * @param defaultValue 필드의 기본값
   * @return 생성된 필드 컴포넌트
   */
  T createField(Field<?, ?> field, V defaultValue); // 필드 컴포넌트 생성 메서드 정의

  /**
   * 필드 변경 사항을 폼에 제출하기 위해 사용됩니다.
   *
   * @param field 변경된 필드 컴포넌트
   * @return 제출할 값
   */
  String getValue(T field); // 필드 컴포넌트의 값을 반환하는 메서드 정의

  /**
   * 폼을 초기화할 때 필드 값을 초기화하기 위해 사용됩니다.
   *
   * @param field 초기화할 필드 컴포넌트
   */
  void resetValue(T field); // 필드 값 초기화 메서드 정의

  /**
   * 주어진 컴포넌트가 해당 필드 공급자에 의해 처리될 수 있는지 확인합니다.
   *
   * @param field 확인할 필드 컴포넌트
   * @return 처리 가능 여부
   */
  boolean canHandleGet(Component field); // 처리 가능 여부를 확인하는 메서드 정의

  /**
   * 제출된 데이터가 유효하지 않음을 설정합니다.
   *
   * @param field 설정할 필드 컴포넌트
   * @param errorMessage 오류 메시지
   */
  void setInvalid(T field, String errorMessage); // 유효하지 않음 설정 메서드 정의

  /**
   * 필드의 유효성 검사를 초기화합니다.
   *
   * @param field 초기화할 필드 컴포넌트
   */
  void resetValidation(T field); // 유효성 검사 초기화 메서드 정의

  /**
   * 입력된 값을 객체 형태로 반환합니다.
   *
   * @param fieldComponent 필드 컴포넌트
   * @return 제출할 객체 값
   */
  V getInputObjectValue(Component fieldComponent); // 입력된 값을 객체 형태로 반환하는 메서드 정의

  /**
   * 입력값의 유효성을 검사합니다.
   *
   * @param fieldComponent 필드 컴포넌트
   * @return 유효성 검사 결과
   */
  boolean validate(Component fieldComponent); // 유효성 검사를 수행하는 메서드 정의

  /**
   * 변경된 값을 현재 객체의 업데이트된 값으로 설정합니다.
   *
   * @param entityFieldForm 폼 인스턴스
   * @param fieldComponent 필드 컴포넌트
   */
  void setValues(EntityFieldForm entityFieldForm, T fieldComponent); // 값을 설정하는 메서드 정의

  /**
   * 초기 폼 생성 시 컴포넌트에 값을 설정합니다.
   *
   * @param component 필드 컴포넌트
   * @param value 설정할 값
   */
  void setValue(T component, V value); // 초기 컴포넌트 값 설정 메서드 정의

  /**
   * 관리 모드에서 필드 컴포넌트를 읽기 전용으로 설정합니다.
   *
   * @param component 필드 컴포넌트
   */
  void setReadonly(T component); // 읽기 전용 설정 메서드 정의

  /**
   * Tells whether this provider renders the given field for read-only display. It is separate from
   * canHandleGet, which tests an already built component.
   */
  boolean canHandleGetReadOnlyValue(Field<?, ?> field);

  /**
   * Builds the component shown instead of an input when the field is read-only. For example, the
   * email provider shows the masked value here.
   */
  Component getReadOnlyValue(Field<?, ?> field);
}
