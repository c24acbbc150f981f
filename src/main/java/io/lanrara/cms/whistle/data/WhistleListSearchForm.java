package io.lanrara.cms.whistle.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * WhistleListSearchForm
 */
@Getter
@Setter
public class WhistleListSearchForm extends SearchForm<WhistleListSearchForm> {
}
