/*
 * Lists group and board alias pairs for a board delete; addGroupBoardAliases wraps one pair in a
 * GroupCompositeIdDTO and returns the request for chaining.
 */
package io.lanrara.cms.group.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupBoardDeleteRequest
 */
@Getter
@Setter
public class GroupBoardDeleteRequest implements Serializable {

    private List<GroupCompositeIdDTO> groupBoardAliases = new ArrayList<>();

    public GroupBoardDeleteRequest addGroupBoardAliases(String groupAlias, String boardAlias) {
        GroupCompositeIdDTO id = new GroupCompositeIdDTO();
        id.setGroupAlias(groupAlias);
        id.setBoardAlias(boardAlias);
        // No duplicate check is made, so adding the same pair twice lists it twice.
        groupBoardAliases.add(id);
        return this;
    }
}
