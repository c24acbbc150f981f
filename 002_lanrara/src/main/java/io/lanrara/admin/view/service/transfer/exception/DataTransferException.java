/*
 * Exception that carries a DataTransferErrorType, optionally tied to a property name, and passes
 * both to ErrorTypeException.
 */
package io.lanrara.admin.view.service.transfer.exception;

import io.lanrara.common.exception.ErrorTypeException;

public class DataTransferException extends ErrorTypeException {
  public DataTransferException(DataTransferErrorType errorType) {
    super(errorType);
  }
  public DataTransferException(String propertyName, DataTransferErrorType errorType) {
    super(propertyName, errorType);
  }
}
