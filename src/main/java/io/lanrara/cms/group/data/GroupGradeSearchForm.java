/*
 * Extends the shared SearchForm, typed on itself, with a group alias and a group id; each with
 * method sets one value and returns the same form for chaining.
 */
package io.lanrara.cms.group.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupGradeSearchForm
 */
@Getter
@Setter
public class GroupGradeSearchForm extends SearchForm<GroupGradeSearchForm> {
    private String groupAlias;
    private Long groupId;

    public GroupGradeSearchForm withGroupAlias(String groupAlias) {
        this.groupAlias = groupAlias;
        return this;
    }

    public GroupGradeSearchForm withGroupId(Long groupId) {
        this.groupId = groupId;
        return this;
    }
}
