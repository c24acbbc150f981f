package io.lanrara.cms.group.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupRoleSearchForm
 */
@Getter
@Setter
public class GroupRoleSearchForm extends SearchForm<GroupRoleSearchForm> {
}
