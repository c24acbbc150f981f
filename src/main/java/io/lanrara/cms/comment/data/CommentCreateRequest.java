/*
 * Holds the input for writing a new comment, filled by chaining with-methods that each set one
 * field and return this. The parent comment id is kept as text, and a Long overload converts to
 * it.
 */
package io.lanrara.cms.comment.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * CommentCreateRequest
 */
@Getter
@Setter
public class CommentCreateRequest implements Serializable {

    private CommentIdentifier serviceIdentifier;
    private String parentCommentId;
    private String nickname;
    private String content;
    /**
     * Boxed, so an unset value (null) can be told apart from false, unlike hidden, which is
     * primitive and defaults to false.
     */
    private Boolean anonymous;
    private boolean hidden;
    private String[] tags;
    private List<AttachAsset> assets;
    private String password;

    public CommentCreateRequest withServiceIdentifier(CommentIdentifier serviceIdentifier) {
        this.serviceIdentifier = serviceIdentifier;
        return this;
    }

    public CommentCreateRequest withParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
        return this;
    }

    public CommentCreateRequest withParentCommentId(Long parentCommentId) {
        // Delegates to the String overload so both overloads fill the same field. A null Long
        // stays null instead of becoming the text "null", which String.valueOf would give for a
        // null object. For example, 42L becomes "42".
        return withParentCommentId(parentCommentId == null ? null : String.valueOf(parentCommentId));
    }

    public CommentCreateRequest withNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public CommentCreateRequest withContent(String content) {
        this.content = content;
        return this;
    }

    public CommentCreateRequest withAnonymous(Boolean anonymous) {
        this.anonymous = anonymous;
        return this;
    }

    public CommentCreateRequest withHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    /**
     * Stores the caller's array itself rather than a copy, so later changes to that array show
     * through here.
     */
    public CommentCreateRequest withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public CommentCreateRequest withAssets(List<AttachAsset> assets) {
        this.assets = assets;
        return this;
    }

    public CommentCreateRequest withPassword(String password) {
        this.password = password;
        return this;
    }
}
