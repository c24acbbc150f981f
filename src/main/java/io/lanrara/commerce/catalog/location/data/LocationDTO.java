package io.lanrara.commerce.catalog.location.data;

import io.lanrara.common.presentation.annotation.AdminEntity;

/**
 * A location (a store) of a tenant, as the location screen lists, shows and creates it.
 */
@AdminEntity(name = "Location", headerProperty = "name")
public class LocationDTO extends AbstractLocationDTO {
    private static final long serialVersionUID = 1L;
}
