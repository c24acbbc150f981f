package io.lanrara.commerce.catalog.location.data;

import lombok.Getter;
import lombok.Setter;

/**
 * LocationUpdateForm
 */
@Getter
@Setter
public class LocationUpdateForm extends AbstractLocationForm {
    private Long id;

    private String active;

    public LocationUpdateForm withId(Long id) {
        this.id = id;
        return this;
    }

    public LocationUpdateForm withActive(String active) {
        this.active = active;
        return this;
    }
}
