package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.theme.metronic.fields.ImageAssetField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.ImageField;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ImageAssetFieldProvider extends AbstractFieldProvider<ImageAssetField, String> {

  private static final String FIELD_NAME = "imageAssetField";

  @Override
  protected String getDistinctFieldAttribute() {
    return FIELD_NAME;
  }

  @Override
  protected void resetFormValues(ImageAssetField field) {
    // Clearing goes through resetImage rather than clear.
    field.resetImage();
  }

  @Override
  protected String getInputValue(ImageAssetField field) {
    // The submitted value is the component's string value, passed on unchanged.
    return field.getValue();
  }

  @Override
  protected boolean canHandleGetValue(Component field) {
    return field instanceof ImageAssetField;
  }

  @Override
  protected boolean canHandleCreate(Field<?, ?> field) {
    return field instanceof ImageField;
  }

  @Override
  protected ImageAssetField create(Field<?, ?> field, String defaultValue) {
    var imageField = (ImageField) field;

    // An empty or null default falls back to the image field's asset URL. The field itself and the
    // resulting value both go to the ImageAssetField constructor.
    defaultValue = StringUtils.defaultIfEmpty(defaultValue, imageField.getAssetUrl());

    var imageAssetField = new ImageAssetField(imageField, defaultValue);
    return imageAssetField;
  }

  @Override
  protected void setComponentValue(ImageAssetField component, String value) {
    // Sets the component value directly; no conversion is applied.
    component.setValue(value);
  }

  @Override
  public int getOrder() {
    return FieldProviderPriority.ASSET.getOrder();
  }

  /**
   * 생성된 문자열을 컴포넌트 value에 입력 받은 후 유효성 체크 결과를 컴포넌트에 설정하기위해 사용된다.
   *
   * @param field        필드 컴포넌트
   * @param errorMessage 유효성 체크 에러 메시지
   */
  @Override
  public void setInvalid(ImageAssetField field, String errorMessage) {
    field.setInvalid(true);
    field.setErrorMessage(errorMessage);
  }

  /**
   * 컴포넌트에 설정되어있는 유효성 체크 결과를 초기화 하기 위해 사용된다.
   *
   * @param field 필드 컴포넌트
   */
  @Override
  public void resetValidation(ImageAssetField field) {
    field.setInvalid(false);
    field.setErrorMessage("");
  }

  /**
   * 관리모드 에서 Read-Only 필드 설정을 위해 사용된다.
   *
   * @param component 필드 컴포넌트
   */
  @Override
  public void setReadonly(ImageAssetField component) {
    component.setEnabled(false);
  }
}
