/*
 * Holds the fields its subclasses share: a decimal priority, an attached asset, a title, content
 * and a count.
 */
package io.lanrara.commerce.catalog.location.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * AbstractCeragemProductForm
 */
@Getter
@Setter
public abstract class AbstractCeragemProductForm implements Serializable {
    /**
     * Fixed at 1 so the serialized form does not depend on an id computed from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private BigDecimal priority;

    private AttachAsset asset;

    private String title;

    private String content;

    private Integer count;
}
