/*
 * Holds one board's group and board aliases with two lists of field group ids, one of them for
 * removal, through Lombok accessors only; either list stays null until set.
 */
package io.lanrara.cms.group.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupBoardFieldUpdateRequest
 */
@Getter
@Setter
public class GroupBoardFieldUpdateRequest implements Serializable {

    private String groupAlias;
    private String boardAlias;
    private List<Long> removalFieldGroupIds;
    private List<Long> fieldGroupIds;
}
