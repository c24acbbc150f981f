/*
 * Collects the changes to one article: its text, flags, tags, attachments and custom field values.
 * Callers build it with the with-methods, each returning the same request, or with the Lombok
 * setters; the id can also be set from text. Custom fields go into fieldValues by name through
 * addFieldValue and keep the order they were added.
 */
package io.lanrara.cms.board.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * ArticleUpdateRequest
 */
@Getter
@Setter
public class ArticleUpdateRequest implements Serializable {

    /**
     * Custom field values by property name; the LinkedHashMap keeps insertion order, and adding
     * the same name twice keeps only the last value.
     */
    private Map<String, Object> fieldValues = new LinkedHashMap<>();

    private Long id;
    private String boardAlias;
    private String topic;
    private String noticeType;
    private String title;
    private String content;
    /**
     * The boolean flags are primitives, so a request that never sets anonymous, approved, active
     * or hidden carries false for each.
     */
    private boolean anonymous;
    private boolean approved;
    private String[] tags;
    private boolean active;
    /**
     * Assets uploaded with this update, beside the entries of deleteAssets; neither list has a
     * default, so either may be null.
     */
    private List<AttachAsset> uploadedAssets;
    private List<String> deleteAssets;
    private String nickname;
    private boolean hidden;
    private ArticleIdentifier serviceIdentifier;
    private List<AttachAsset> assets;
    private String groupAlias;

    public ArticleUpdateRequest withBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
        return this;
    }

    public ArticleUpdateRequest withTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public ArticleUpdateRequest withNoticeType(String noticeType) {
        this.noticeType = noticeType;
        return this;
    }

    public ArticleUpdateRequest withTitle(String title) {
        this.title = title;
        return this;
    }

    public ArticleUpdateRequest withContent(String content) {
        this.content = content;
        return this;
    }

    public ArticleUpdateRequest withAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
        return this;
    }

    public ArticleUpdateRequest withApproved(boolean approved) {
        this.approved = approved;
        return this;
    }

    public ArticleUpdateRequest withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public ArticleUpdateRequest withActive(boolean active) {
        this.active = active;
        return this;
    }

    /**
     * Sets the article id from its text form (as composite record ids carry it); text that is not
     * a number leaves no id.
     */
    public void setId(String id) {
        // isDigits accepts only plain digits: "42" gives 42, while "-1", " 42", "" and null give
        // null; a digit string beyond the long range makes Long.valueOf throw
        // NumberFormatException.
        this.id = NumberUtils.isDigits(id) ? Long.valueOf(id) : null;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ArticleUpdateRequest withId(Long id) {
        this.id = id;
        return this;
    }

    public ArticleUpdateRequest withNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public ArticleUpdateRequest withHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public ArticleUpdateRequest withServiceIdentifier(ArticleIdentifier serviceIdentifier) {
        this.serviceIdentifier = serviceIdentifier;
        return this;
    }

    public ArticleUpdateRequest withGroupAlias(String groupAlias) {
        this.groupAlias = groupAlias;
        return this;
    }

    /**
     * Sets the value of a custom field of the article.
     */
    public ArticleUpdateRequest addFieldValue(String propertyName, Object value) {
        // Returns the request for chaining; a null value is stored as a mapping to null.
        fieldValues.put(propertyName, value);
        return this;
    }
}
