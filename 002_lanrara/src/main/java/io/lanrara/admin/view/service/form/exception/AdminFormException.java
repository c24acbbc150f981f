/*
 * Exception for admin form errors, carrying an ErrorType and, optionally, the property name, both
 * passed to ErrorTypeException.
 */
package io.lanrara.admin.view.service.form.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorType;

public class AdminFormException extends ErrorTypeException {

  public AdminFormException(ErrorType errorType) {
    super(errorType);
  }

  public AdminFormException(String propertyName, ErrorType errorType) {
    super(propertyName, errorType);
  }
}
