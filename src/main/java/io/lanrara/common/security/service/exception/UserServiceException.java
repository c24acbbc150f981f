/*
 * Carries a user service error type up to ErrorTypeException, so the exception holds that type's
 * status and message key.
 */
package io.lanrara.common.security.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * An error of the user services.
 */
public class UserServiceException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    public UserServiceException(UserServiceErrorType errorType) {
        super(errorType);
    }
}
