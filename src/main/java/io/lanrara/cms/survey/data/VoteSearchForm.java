package io.lanrara.cms.survey.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * VoteSearchForm
 */
@Getter
@Setter
public class VoteSearchForm extends SearchForm<VoteSearchForm> {
}
