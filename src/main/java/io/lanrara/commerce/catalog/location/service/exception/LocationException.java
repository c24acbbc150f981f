package io.lanrara.commerce.catalog.location.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * Failure of a location (store) operation, carrying its LocationErrorType.
 */
public class LocationException extends ErrorTypeException {
    public LocationException(LocationErrorType errorType) {
        super(errorType);
    }
}
