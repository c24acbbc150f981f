package io.lanrara.cms.board.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * BoardManagerRequest
 */
@Getter
@Setter
public class BoardManagerRequest implements Serializable {

    private List<String> userIds = new ArrayList<>();

    private Long boardId;
    private String boardAlias;
    private boolean remove;

    public BoardManagerRequest withBoardId(Long boardId) {
        this.boardId = boardId;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BoardManagerRequest> T addUserId(String... userIds) {
        this.userIds.addAll(Arrays.asList(userIds));
        return (T) this;
    }
}
