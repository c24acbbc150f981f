/*
 * Holds the editable values of a location that LocationCreateForm and LocationUpdateForm share,
 * with no presentation annotations; the identity fields live in the subclasses (alias and tenant
 * alias on create, id and active on update).
 */
package io.lanrara.commerce.catalog.location.data;

import io.lanrara.common.jpa.domain.embedded.Address;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Values of a location, shared by the create and the update request.
 */
@Getter
@Setter
public abstract class AbstractLocationForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String description;

    private BigDecimal priority;

    private Map<String, String> attributes;

    private AttachAsset asset;

    private String externalId;

    /**
     * Named decimalLongitude here but longitude in AbstractLocationDTO.
     */
    private BigDecimal decimalLongitude;

    private BigDecimal decimalLatitude;

    private Address address;
}
