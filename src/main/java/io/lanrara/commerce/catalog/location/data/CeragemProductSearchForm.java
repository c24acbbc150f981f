/*
 * Adds a location id to the shared search conditions, passing its own type to SearchForm;
 * withLocationId sets it and returns this form for chaining.
 */
package io.lanrara.commerce.catalog.location.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemProductSearchForm
 */
@Getter
@Setter
public class CeragemProductSearchForm extends SearchForm<CeragemProductSearchForm> {
    private Long locationId;

    public CeragemProductSearchForm withLocationId(Long locationId) {
        this.locationId = locationId;
        return this;
    }
}
