/*
 * Holds the changes for one comment, filled by chaining with-methods that each set one field and
 * return this. It carries the same authoring fields as a create request, plus the id, the active
 * state and a list of assets to delete. That list has no with-method and is set through its
 * setter.
 */
package io.lanrara.cms.comment.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * CommentUpdateRequest
 */
@Getter
@Setter
public class CommentUpdateRequest implements Serializable {

    private CommentIdentifier serviceIdentifier;
    private Long id;
    private String nickname;
    private String content;
    /**
     * Boxed, so null differs from false. hidden and active are primitives, so they always carry a
     * value, false when never set.
     */
    private Boolean anonymous;
    private boolean hidden;
    private String[] tags;
    private List<AttachAsset> assets;
    private String password;
    private boolean active;
    private List<String> deleteAssets;

    public CommentUpdateRequest withServiceIdentifier(CommentIdentifier serviceIdentifier) {
        this.serviceIdentifier = serviceIdentifier;
        return this;
    }

    public CommentUpdateRequest withId(Long id) {
        this.id = id;
        return this;
    }

    public CommentUpdateRequest withNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public CommentUpdateRequest withContent(String content) {
        this.content = content;
        return this;
    }

    public CommentUpdateRequest withAnonymous(Boolean anonymous) {
        this.anonymous = anonymous;
        return this;
    }

    public CommentUpdateRequest withHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public CommentUpdateRequest withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public CommentUpdateRequest withAssets(List<AttachAsset> assets) {
        this.assets = assets;
        return this;
    }

    public CommentUpdateRequest withPassword(String password) {
        this.password = password;
        return this;
    }

    public CommentUpdateRequest withActive(boolean active) {
        this.active = active;
        return this;
    }
}
