package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.BoardManagerType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Adds users to, or removes them from, the managers of a board.
 */
@Getter
@Setter
public class BoardManagerRequest implements Serializable {

    private List<String> userIds = new ArrayList<>();

    private Long boardId;
    private String boardAlias;
    private boolean remove;
    private BoardManagerType boardManagerType;

    public BoardManagerRequest withBoardId(Long boardId) {
        this.boardId = boardId;
        return this;
    }

    /**
     * Adds users by id; ids are kept as text, whatever type the caller holds them in.
     */
    @SuppressWarnings("unchecked")
    public <T extends BoardManagerRequest> T addUserId(Object... userIds) {
        for (Object userId : userIds) {
            if (userId != null) {
                this.userIds.add(String.valueOf(userId));
            }
        }
        return (T) this;
    }

    public BoardManagerRequest withBoardManagerType(BoardManagerType boardManagerType) {
        this.boardManagerType = boardManagerType;
        return this;
    }
}
