package io.lanrara.tenant.management.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * Failure of a data export or import, carrying its DataTransferErrorType.
 */
public class DataTransferException extends ErrorTypeException {
    public DataTransferException(DataTransferErrorType errorType) {
        super(errorType);
    }
}
