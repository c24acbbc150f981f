package io.lanrara.common.exception;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.exception.error.ErrorType;

/**
 * An exception that carries an {@link ErrorType}, and optionally the property the error is about.
 */
public class ErrorTypeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ErrorType errorType;

    private final String propertyName;

    public ErrorTypeException(ErrorType errorType) {
        this(null, errorType);
    }

    public ErrorTypeException(String propertyName, ErrorType errorType) {
        super(errorType == null ? null : errorType.getTranslatedType());
        this.errorType = errorType;
        this.propertyName = propertyName;
    }

    /**
     * Rethrows the error of a service response: its message, and its service error type if any.
     */
    public ErrorTypeException(String message, ErrorDTO error) {
        super(message);
        this.errorType = error == null ? null : error.getServiceErrorType();
        this.propertyName = null;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getPropertyName() {
        return propertyName;
    }
}
