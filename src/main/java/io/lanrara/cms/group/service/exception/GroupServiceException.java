package io.lanrara.cms.group.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * Thrown by the cms client calls with a GroupServiceErrorType that carries the message key and HTTP status.
 */
public class GroupServiceException extends ErrorTypeException {

    public GroupServiceException(GroupServiceErrorType errorType) {
        super(errorType);
    }
}
