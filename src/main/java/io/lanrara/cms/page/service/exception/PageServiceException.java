package io.lanrara.cms.page.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * Thrown by the cms client calls with a PageServiceErrorType that carries the message key and HTTP status.
 */
public class PageServiceException extends ErrorTypeException {

    public PageServiceException(PageServiceErrorType errorType) {
        super(errorType);
    }
}
