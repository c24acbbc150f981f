/*
 * Collects the changes to an existing product, identified by id, through with-methods that chain;
 * alias and locationId are absent, matching their ADD_ONLY fields in CeragemProductDTO.
 */
package io.lanrara.commerce.catalog.location.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemProductUpdateForm
 */
@Getter
@Setter
public class CeragemProductUpdateForm extends AbstractCeragemProductForm {
    /**
     * A nullable Boolean, unlike the DTO's primitive active, so an unset value is null rather than
     * false.
     */
    private Boolean active;

    private Long id;

    public CeragemProductUpdateForm withActive(Boolean active) {
        this.active = active;
        return this;
    }

    public CeragemProductUpdateForm withId(Long id) {
        this.id = id;
        return this;
    }

    /**
     * Sets the count through the inherited setter, the same way the create form's withCount does.
     */
    public CeragemProductUpdateForm withCount(Integer count) {
        setCount(count);
        return this;
    }
    public CeragemProductUpdateForm withPriority(BigDecimal priority) {
        setPriority(priority);
        return this;
    }
    public CeragemProductUpdateForm withContent(String content) {
        setContent(content);
        return this;
    }
    public CeragemProductUpdateForm withTitle(String title) {
        setTitle(title);
        return this;
    }
    public CeragemProductUpdateForm withAsset(AttachAsset asset) {
        setAsset(asset);
        return this;
    }
}
