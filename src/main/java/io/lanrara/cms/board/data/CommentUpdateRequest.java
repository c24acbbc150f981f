package io.lanrara.cms.board.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Changes to a comment of an article or post: its text, flags and tags, and the files added and
 * removed.
 */
@Getter
@Setter
public class CommentUpdateRequest implements Serializable {

    /**
     * Id of the comment.
     */
    private String id;
    private String boardAlias;

    /**
     * Id of the article (or post) the comment belongs to.
     */
    private String articleId;
    private String content;
    private boolean anonymous;
    private boolean hidden;
    private String[] tags;
    private boolean active;
    private List<AttachAsset> uploadedAssets;

    /**
     * Keys of the files to remove.
     */
    private List<String> deleteAssets;

    public CommentUpdateRequest withId(String id) {
        this.id = id;
        return this;
    }

    public CommentUpdateRequest withId(Long id) {
        this.id = id == null ? null : String.valueOf(id);
        return this;
    }

    public CommentUpdateRequest withBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
        return this;
    }

    public CommentUpdateRequest withArticleId(String articleId) {
        this.articleId = articleId;
        return this;
    }

    public CommentUpdateRequest withContent(String content) {
        this.content = content;
        return this;
    }

    public CommentUpdateRequest withAnonymous(boolean anonymous) {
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

    public CommentUpdateRequest withActive(boolean active) {
        this.active = active;
        return this;
    }
}
