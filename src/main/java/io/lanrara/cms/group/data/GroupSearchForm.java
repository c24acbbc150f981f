package io.lanrara.cms.group.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupSearchForm
 */
@Getter
@Setter
public class GroupSearchForm extends SearchForm<GroupSearchForm> {
}
