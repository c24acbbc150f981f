/*
 * Serializable request for creating a post; each with* method assigns one field and returns this
 * same instance, so a request can be built as one chained expression in any order.
 */
package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * PostCreateRequest
 */
@Getter
@Setter
public class PostCreateRequest implements Serializable {

    private String boardType;
    private String boardAlias;
    private String topic;
    /**
     * The notice type travels as a plain string here, whereas PostDTO holds a NoticeType.
     */
    private String noticeType;
    private String title;
    private String content;
    private boolean anonymous;
    /**
     * withTags stores the caller's array itself, not a copy, so later changes to that array show
     * through in the request.
     */
    private String[] tags;

    public PostCreateRequest withBoardType(String boardType) {
        this.boardType = boardType;
        return this;
    }

    public PostCreateRequest withBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
        return this;
    }

    public PostCreateRequest withTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public PostCreateRequest withNoticeType(String noticeType) {
        this.noticeType = noticeType;
        return this;
    }

    public PostCreateRequest withTitle(String title) {
        this.title = title;
        return this;
    }

    public PostCreateRequest withContent(String content) {
        this.content = content;
        return this;
    }

    public PostCreateRequest withAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
        return this;
    }

    public PostCreateRequest withTags(String[] tags) {
        this.tags = tags;
        return this;
    }
}
