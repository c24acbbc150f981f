/*
 * Serializable request for editing a post; each with* method assigns one field and returns this,
 * so changes can be chained.
 */
package io.lanrara.cms.board.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * PostUpdateRequest
 */
@Getter
@Setter
public class PostUpdateRequest implements Serializable {

    /**
     * The post id is a String here, while PostDTO types it as Long; it has no with* method and is
     * set through the setter.
     */
    private String id;
    private String boardAlias;
    private String topic;
    private String noticeType;
    private String title;
    private String content;
    private boolean anonymous;
    private String[] tags;
    /**
     * uploadedAssets and deleteAssets, like id, have no with* method and are set only through the
     * Lombok setters.
     */
    private List<AttachAsset> uploadedAssets;
    private List<String> deleteAssets;

    public PostUpdateRequest withBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
        return this;
    }

    public PostUpdateRequest withTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public PostUpdateRequest withNoticeType(String noticeType) {
        this.noticeType = noticeType;
        return this;
    }

    public PostUpdateRequest withTitle(String title) {
        this.title = title;
        return this;
    }

    public PostUpdateRequest withContent(String content) {
        this.content = content;
        return this;
    }

    public PostUpdateRequest withAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
        return this;
    }

    public PostUpdateRequest withTags(String[] tags) {
        this.tags = tags;
        return this;
    }
}
