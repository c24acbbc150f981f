package io.lanrara.commerce.catalog.location.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * LocationSearchForm
 */
public class LocationSearchForm extends SearchForm<LocationSearchForm> {
}
