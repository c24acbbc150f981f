/*
 * Defines survey error constants as EnumType values that also implement ErrorType.
 */
package io.lanrara.cms.survey.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Error types of the survey service. Each one carries the HTTP status that getStatus returns.
 */
public class SurveyErrorType extends EnumType<SurveyErrorType> implements ErrorType {

    /**
     * Maps to status 400 through HttpStatus.BAD_REQUEST.value() and carries the message key
     * no.survey.items.
     */
    public static final SurveyErrorType NO_SURVEY_ITEMS = new SurveyErrorType("NO_SURVEY_ITEMS", "No survey items", "설문 항목이 없습니다.", "no.survey.items", HttpStatus.BAD_REQUEST);

    /**
     * Stored as the int code rather than the HttpStatus, since an int is what getStatus returns.
     */
    private final int status;

    public SurveyErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus status) {
        // Every constant built here passes order 1, so all of them share the same order.
        super(1, type, friendlyType, description, messageKey);
        this.status = status.value();
    }

    private SurveyErrorType() {
        super();
        // status is final, so the no-argument constructor must still give it a value; it uses 500.
        this.status = 500;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
