package io.lanrara.cms.survey.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * Thrown by the cms client calls with a SurveyErrorType that carries the message key and HTTP status.
 */
public class SurveyException extends ErrorTypeException {

    public SurveyException(SurveyErrorType errorType) {
        super(errorType);
    }
}
