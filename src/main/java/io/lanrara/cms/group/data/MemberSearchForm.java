package io.lanrara.cms.group.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * MemberSearchForm
 */
@Getter
@Setter
public class MemberSearchForm extends SearchForm<MemberSearchForm> {
}
