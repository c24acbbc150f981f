/*
 * Form error types as EnumType constants that also carry the numeric HTTP status that ErrorType
 * asks for. NO_READ_VALUE_PROVIDER is the error PresentationField treats as a fallback to an
 * editable field.
 */
package io.lanrara.admin.view.service.form.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class AdminFormErrorType extends EnumType<AdminFormErrorType> implements ErrorType {

  public static final AdminFormErrorType NO_READ_VALUE_PROVIDER = new AdminFormErrorType("NO_READ_VALUE_PROVIDER", "There is no provider that could read value", "Value 를 확인할 수 있는 프로바이더가 없습니다.", "no.read.value.provider", HttpStatus.NOT_FOUND);
  private final int           status;

  public AdminFormErrorType(final String type, final String friendlyType, final String description, final String messageKey, final HttpStatus status) {
    super(100, type, friendlyType, description, messageKey);
    // Keeps only the numeric code, so HttpStatus.NOT_FOUND is stored as 404.
    this.status = status.value();
  }

  @Override
  public int getStatus() {
    return status;
  }
}
