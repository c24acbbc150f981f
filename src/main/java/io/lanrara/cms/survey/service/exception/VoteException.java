package io.lanrara.cms.survey.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * Thrown by the cms client calls with a VoteErrorType that carries the message key and HTTP status.
 */
public class VoteException extends ErrorTypeException {

    public VoteException(VoteErrorType errorType) {
        super(errorType);
    }
}
