package io.lanrara.event.shortenurl.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * Search conditions of the shortened URL list.
 */
public class ShortenUrlSearchForm extends SearchForm<ShortenUrlSearchForm> {
}
