package io.lanrara.commerce.catalog.location.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * Search conditions of the location list.
 */
public class LocationSearchForm extends SearchForm<LocationSearchForm> {
}
