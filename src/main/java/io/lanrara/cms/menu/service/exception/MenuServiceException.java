package io.lanrara.cms.menu.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * Thrown by the cms client calls with a MenuServiceErrorType that carries the message key and HTTP status.
 */
public class MenuServiceException extends ErrorTypeException {

    public MenuServiceException(MenuServiceErrorType errorType) {
        super(errorType);
    }
}
