package io.lanrara.event.search.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * PopularTagSearchForm
 */
public class PopularTagSearchForm extends SearchForm<PopularTagSearchForm> {
}
