/*
 * Carries a record id and an active flag, set through Lombok setters or the chained with-methods,
 * each of which returns this same instance.
 */
package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * BoardStatusRequest
 */
@Getter
@Setter
public class BoardStatusRequest implements Serializable {

    private Long id;
    /**
     * Primitive, so it reads false when never set.
     */
    private boolean active;

    public BoardStatusRequest withId(Long id) {
        this.id = id;
        return this;
    }

    public BoardStatusRequest withActive(boolean active) {
        this.active = active;
        return this;
    }
}
