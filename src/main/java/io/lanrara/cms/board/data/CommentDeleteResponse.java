package io.lanrara.cms.board.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * CommentDeleteResponse
 */
@Getter
@Setter
public class CommentDeleteResponse implements Serializable {

    private List<Long> mergedCommentIds;
}
