/*
 * Gathers what creating an article needs: the target board by type and alias, topic, notice type,
 * title, content, tags, nickname and anonymity, attachments and group alias. Callers fill it by
 * chaining with methods on one instance, and assets, which has no with method, is set through its
 * plain setter.
 */
package io.lanrara.cms.board.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * ArticleCreateRequest
 */
@Getter
@Setter
public class ArticleCreateRequest implements Serializable {

    private String boardType;
    private String boardAlias;
    private String topic;
    private String noticeType;
    private String title;
    private String content;
    /**
     * A primitive, so a request that never sets it is not anonymous.
     */
    private boolean anonymous;
    private String[] tags;
    private String nickname;
    private ArticleIdentifier serviceIdentifier;
    private List<AttachAsset> assets;
    private String groupAlias;

    public ArticleCreateRequest withBoardType(String boardType) {
        this.boardType = boardType;
        return this;
    }

    public ArticleCreateRequest withBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
        return this;
    }

    public ArticleCreateRequest withTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public ArticleCreateRequest withNoticeType(String noticeType) {
        this.noticeType = noticeType;
        return this;
    }

    public ArticleCreateRequest withTitle(String title) {
        this.title = title;
        return this;
    }

    public ArticleCreateRequest withContent(String content) {
        this.content = content;
        return this;
    }

    public ArticleCreateRequest withAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
        return this;
    }

    public ArticleCreateRequest withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public ArticleCreateRequest withNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    /**
     * Returns this cast to whatever type the caller infers, so a subclass can keep chaining its
     * own methods. The cast is unchecked: the inferred type must be one the object really is, or a
     * ClassCastException is thrown where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <T extends ArticleCreateRequest> T withServiceIdentifier(ArticleIdentifier serviceIdentifier) {
        this.serviceIdentifier = serviceIdentifier;
        return (T) this;
    }

    public ArticleCreateRequest withGroupAlias(String groupAlias) {
        this.groupAlias = groupAlias;
        return this;
    }
}
