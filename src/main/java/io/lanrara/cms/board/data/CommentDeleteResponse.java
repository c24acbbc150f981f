package io.lanrara.cms.board.data;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Outcome of deleting comments: for each article, the comments asked for, each with the error
 * that kept it from being deleted (a 200 status when it was deleted).
 */
@Getter
@Setter
public class CommentDeleteResponse implements Serializable {

    private Map<String, List<CommentIdResponseDTO>> commentIds = new LinkedHashMap<>();

    /**
     * @return the comments of all articles in one list
     */
    public List<CommentIdResponseDTO> getMergedCommentIds() {
        List<CommentIdResponseDTO> merged = new ArrayList<>();
        if (commentIds != null) {
            commentIds.values().forEach(ids -> {
                if (ids != null) {
                    merged.addAll(ids);
                }
            });
        }
        return merged;
    }

    /**
     * One comment of the request and its outcome.
     */
    @Getter
    @Setter
    public static class CommentIdResponseDTO implements Serializable {

        private String id;

        private ErrorDTO error = new ErrorDTO(null, 200);
    }
}
