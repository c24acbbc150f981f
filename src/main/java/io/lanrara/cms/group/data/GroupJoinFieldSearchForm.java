package io.lanrara.cms.group.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupJoinFieldSearchForm
 */
@Getter
@Setter
public class GroupJoinFieldSearchForm extends SearchForm<GroupJoinFieldSearchForm> {
}
