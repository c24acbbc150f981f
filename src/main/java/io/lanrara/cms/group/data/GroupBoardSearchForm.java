/*
 * Extends the shared SearchForm, typed on itself, with a board alias and a group id; each with
 * method sets one value and returns the same form, so criteria can be chained.
 */
package io.lanrara.cms.group.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupBoardSearchForm
 */
@Getter
@Setter
public class GroupBoardSearchForm extends SearchForm<GroupBoardSearchForm> {
    private String boardAlias;
    private Long groupId;

    public GroupBoardSearchForm withBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
        return this;
    }

    public GroupBoardSearchForm withGroupId(Long groupId) {
        this.groupId = groupId;
        return this;
    }
}
