/*
 * Names a board by id and carries two lists of field group ids; only id and fieldGroupIds have
 * with-methods, so removalFieldGroupIds is set through the Lombok setter.
 */
package io.lanrara.cms.board.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * BoardFieldUpdateRequest
 */
@Getter
@Setter
public class BoardFieldUpdateRequest implements Serializable {

    private Long id;
    private List<Long> fieldGroupIds;
    private List<Long> removalFieldGroupIds;

    public BoardFieldUpdateRequest withId(Long id) {
        this.id = id;
        return this;
    }

    public BoardFieldUpdateRequest withFieldGroupIds(List<Long> fieldGroupIds) {
        this.fieldGroupIds = fieldGroupIds;
        return this;
    }
}
