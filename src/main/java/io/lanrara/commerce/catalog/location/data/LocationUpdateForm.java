package io.lanrara.commerce.catalog.location.data;

import lombok.Getter;
import lombok.Setter;

/**
 * Request to change the location of the given id (and whether it is active).
 */
@Getter
@Setter
public class LocationUpdateForm extends AbstractLocationForm {
    private Long id;

    private Boolean active;

    public LocationUpdateForm withId(Long id) {
        this.id = id;
        return this;
    }

    public LocationUpdateForm withActive(Boolean active) {
        this.active = active;
        return this;
    }
}
