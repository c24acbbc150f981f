package io.lanrara.commerce.catalog.location.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * LocationDTO
 */
@Getter
@Setter
public class LocationDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private AttachAsset asset;

    private Map<String, String> attributes;

    private Long id;

    private String alias;

    private String name;

    private Integer priority;
}
