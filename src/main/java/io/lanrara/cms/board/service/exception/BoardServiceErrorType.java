/*
 * Defines the board service's error types as EnumType constants that also implement ErrorType, so
 * each can be handed to BoardServiceException.
 */
package io.lanrara.cms.board.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Error types of the board service. Each one carries the HTTP status that getStatus returns.
 */
public class BoardServiceErrorType extends EnumType<BoardServiceErrorType> implements ErrorType {

    public static final BoardServiceErrorType BOARD_NOT_FOUND = new BoardServiceErrorType("BOARD_NOT_FOUND", "Board not found", "게시판이 존재하지 않습니다.", "board.not.found", HttpStatus.NOT_FOUND);
    public static final BoardServiceErrorType ARTICLE_NOT_FOUND = new BoardServiceErrorType("ARTICLE_NOT_FOUND", "Article not found", "게시물이 존재하지 않습니다.", "article.not.found", HttpStatus.NOT_FOUND);
    public static final BoardServiceErrorType POST_NOT_FOUND = new BoardServiceErrorType("POST_NOT_FOUND", "Post not found", "포스트가 존재하지 않습니다.", "post.not.found", HttpStatus.NOT_FOUND);

    private final int status;

    /**
     * Every instance built here passes order 1 to EnumType and keeps only the numeric status, so
     * NOT_FOUND is stored as 404; a null status throws NullPointerException.
     */
    public BoardServiceErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus status) {
        super(1, type, friendlyType, description, messageKey);
        this.status = status.value();
    }

    /**
     * The no-argument constructor leaves the EnumType fields to its own default constructor and
     * fixes status at 500.
     */
    private BoardServiceErrorType() {
        super();
        this.status = 500;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
