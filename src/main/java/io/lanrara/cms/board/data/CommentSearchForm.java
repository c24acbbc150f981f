/*
 * Narrows a comment search, beyond SearchForm's own values, by board, article or post, group,
 * service and service entity. Each with-method returns this for chaining.
 */
package io.lanrara.cms.board.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * CommentSearchForm
 */
@Getter
@Setter
public class CommentSearchForm extends SearchForm<CommentSearchForm> {
    private String boardAlias;
    private String articleId;
    private String postId;
    private String groupAlias;
    private String serviceId;
    private String serviceEntityId;
    /**
     * Has no with-method, so it is set only through the Lombok setter.
     */
    private String[] parentServiceEntityIds;

    public CommentSearchForm withBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
        return this;
    }

    public CommentSearchForm withArticleId(String articleId) {
        this.articleId = articleId;
        return this;
    }

    /**
     * Long overload: stores the decimal text of the id, e.g. 42L becomes "42", and null stays
     * null. Both overloads therefore fill the same String field.
     */
    public CommentSearchForm withArticleId(Long articleId) {
        this.articleId = articleId == null ? null : String.valueOf(articleId);
        return this;
    }

    public CommentSearchForm withPostId(String postId) {
        this.postId = postId;
        return this;
    }

    /**
     * Same conversion as the Long overload of withArticleId.
     */
    public CommentSearchForm withPostId(Long postId) {
        this.postId = postId == null ? null : String.valueOf(postId);
        return this;
    }

    public CommentSearchForm withGroupAlias(String groupAlias) {
        this.groupAlias = groupAlias;
        return this;
    }

    public CommentSearchForm withServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public CommentSearchForm withServiceEntityId(String serviceEntityId) {
        this.serviceEntityId = serviceEntityId;
        return this;
    }
}
