package io.lanrara.commerce.catalog.location.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemProductDTO
 */
@Getter
@Setter
public class CeragemProductDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String locationName;
}
