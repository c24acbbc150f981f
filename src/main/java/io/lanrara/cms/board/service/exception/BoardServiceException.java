package io.lanrara.cms.board.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * Thrown by the cms client calls with a BoardServiceErrorType that carries the message key and HTTP status.
 */
public class BoardServiceException extends ErrorTypeException {

    public BoardServiceException(BoardServiceErrorType errorType) {
        super(errorType);
    }
}
