/*
 * Batches composite post ids for one delete call.
 */
package io.lanrara.cms.board.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * PostDeleteRequest
 */
@Getter
@Setter
public class PostDeleteRequest implements Serializable {

    private List<CompositeIdDTO> postIds = new ArrayList<>();

    /**
     * Builds a CompositeIdDTO from alias and id, puts the password into its attributes only when
     * non-null, appends it without any duplicate check, and returns this for chaining.
     */
    public PostDeleteRequest addPostId(String boardAlias, String postId, String password) {
        CompositeIdDTO id = new CompositeIdDTO();
        id.setAlias(boardAlias);
        id.setId(postId);
        if (password != null) {
            id.getAttributes().put("password", password);
        }
        postIds.add(id);
        return this;
    }
}
