package io.lanrara.event.shortenurl.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * ShortenUrlSearchForm
 */
public class ShortenUrlSearchForm extends SearchForm<ShortenUrlSearchForm> {
}
