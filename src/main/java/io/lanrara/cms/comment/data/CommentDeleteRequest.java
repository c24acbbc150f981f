/*
 * Collects the identifiers of the comments to delete in one request.
 */
package io.lanrara.cms.comment.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * CommentDeleteRequest
 */
@Getter
@Setter
public class CommentDeleteRequest implements Serializable {

    /**
     * Starts empty, so addIdentifiers can append at once. Repeated calls accumulate, and
     * duplicates are kept.
     */
    private List<CommentIdentifier> identifiers = new ArrayList<>();

    public CommentDeleteRequest addIdentifiers(CommentIdentifier... identifiers) {
        this.identifiers.addAll(Arrays.asList(identifiers));
        return this;
    }
}
