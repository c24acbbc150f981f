/*
 * Asks to switch one comment on or off: the comment is named by its identifier and id, and active
 * carries the wanted state. Each with-method sets one field and returns this for chaining.
 */
package io.lanrara.cms.comment.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CommentActiveRequest
 */
@Getter
@Setter
public class CommentActiveRequest implements Serializable {

    private CommentIdentifier serviceIdentifier;
    private Long id;
    private boolean active;

    public CommentActiveRequest withServiceIdentifier(CommentIdentifier serviceIdentifier) {
        this.serviceIdentifier = serviceIdentifier;
        return this;
    }

    public CommentActiveRequest withId(Long id) {
        this.id = id;
        return this;
    }

    public CommentActiveRequest withActive(boolean active) {
        this.active = active;
        return this;
    }
}
