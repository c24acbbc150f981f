package io.lanrara.event.search.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * Search conditions of the popular tag list.
 */
public class PopularTagSearchForm extends SearchForm<PopularTagSearchForm> {
}
