package io.lanrara.commerce.order.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * Failure of a Ceragem mileage operation, carrying its CeragemMileageErrorType.
 */
public class CeragemMileageException extends ErrorTypeException {
    public CeragemMileageException(CeragemMileageErrorType errorType) {
        super(errorType);
    }
}
