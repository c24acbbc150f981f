/*
 * Defines vote error constants as EnumType values that also implement ErrorType.
 */
package io.lanrara.cms.survey.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Error types of the vote service. Each one carries the HTTP status that getStatus returns.
 */
public class VoteErrorType extends EnumType<VoteErrorType> implements ErrorType {

    /**
     * Resolves to status 400 via HttpStatus.BAD_REQUEST.value(), with no.vote.items as its message
     * key.
     */
    public static final VoteErrorType NO_VOTE_ITEMS = new VoteErrorType("NO_VOTE_ITEMS", "No vote items", "투표 항목이 없습니다.", "no.vote.items", HttpStatus.BAD_REQUEST);

    /**
     * Holds the numeric code only; getStatus hands it back unchanged.
     */
    private final int status;

    public VoteErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus status) {
        // Order 1 is passed for each constant made through this constructor.
        super(1, type, friendlyType, description, messageKey);
        this.status = status.value();
    }

    private VoteErrorType() {
        super();
        // Since status is final, the no-argument constructor has to set it too and falls back to
        // 500.
        this.status = 500;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
