/*
 * Collects the comments to delete as a list of CommentIdForm entries. Each addCommentId call
 * appends one entry and returns this, so calls can be chained.
 */
package io.lanrara.cms.board.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * CommentDeleteRequest
 */
@Getter
@Setter
public class CommentDeleteRequest implements Serializable {

    /**
     * Starts empty rather than null, so addCommentId can append at once.
     */
    private List<CommentIdForm> commentIds = new ArrayList<>();

    public CommentDeleteRequest addCommentId(String boardAlias, String parentId, String commentId, String password) {
        commentIds.add(new CommentIdForm(boardAlias, parentId, commentId, password));
        return this;
    }

    public CommentDeleteRequest addCommentId(String boardAlias, Long commentId, String password) {
        // Converts a numeric id to its decimal text and passes a null id through as null. The
        // parent id is always left null.
        return addCommentId(boardAlias, null, commentId == null ? null : String.valueOf(commentId), password);
    }

    /**
     * One comment by board alias, parent (article or post) id and comment id.
     */
    @Getter
    @AllArgsConstructor
    public static class CommentIdForm implements Serializable {
        private String boardAlias;
        private String parentId;
        private String commentId;
        private String password;
    }
}
