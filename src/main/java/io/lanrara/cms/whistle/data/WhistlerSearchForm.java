package io.lanrara.cms.whistle.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * WhistlerSearchForm
 */
@Getter
@Setter
public class WhistlerSearchForm extends SearchForm<WhistlerSearchForm> {
}
