/*
 * Carries a new comment's board alias, text, tags, anonymous flag and optional parent comment id,
 * set through Lombok setters or chained with-methods that each return this.
 */
package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CommentCreateRequest
 */
@Getter
@Setter
public class CommentCreateRequest implements Serializable {

    private String boardAlias;
    private String content;
    private String[] tags;
    /**
     * Primitive, so it is false unless set.
     */
    private boolean anonymous;
    private String parentCommentId;

    public CommentCreateRequest withBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
        return this;
    }

    public CommentCreateRequest withContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Stores the given array by reference, not a copy.
     */
    public CommentCreateRequest withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public CommentCreateRequest withAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
        return this;
    }

    public CommentCreateRequest withParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
        return this;
    }
}
