package io.lanrara.commerce.catalog.location.data;

import io.lanrara.common.jpa.domain.data.AttachAssetForm;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * AbstractLocationForm
 */
@Getter
@Setter
public abstract class AbstractLocationForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String description;

    private Integer priority;

    private Map<String, String> attributes;

    private AttachAssetForm asset;

    private String externalId;

    private String decimalLongitude;

    private String decimalLatitude;

    private String address;
}
