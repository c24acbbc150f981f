/*
 * Collects the values for creating a product at a location; each with-method sets one field and
 * returns the same instance, so calls chain, e.g. new
 * CeragemProductCreateForm().withAlias("a1").withLocationId(3L).
 */
package io.lanrara.commerce.catalog.location.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemProductCreateForm
 */
@Getter
@Setter
public class CeragemProductCreateForm extends AbstractCeragemProductForm {
    /**
     * Alias and locationId exist only on the create form, matching their ADD_ONLY fields in
     * CeragemProductDTO; the update form carries id and active instead.
     */
    private String alias;

    private Long locationId;

    public CeragemProductCreateForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public CeragemProductCreateForm withLocationId(Long locationId) {
        this.locationId = locationId;
        return this;
    }

    public CeragemProductCreateForm withCount(Integer count) {
        setCount(count);
        return this;
    }
    public CeragemProductCreateForm withPriority(BigDecimal priority) {
        setPriority(priority);
        return this;
    }
    public CeragemProductCreateForm withContent(String content) {
        setContent(content);
        return this;
    }
    public CeragemProductCreateForm withTitle(String title) {
        setTitle(title);
        return this;
    }
    public CeragemProductCreateForm withAsset(AttachAsset asset) {
        setAsset(asset);
        return this;
    }
}
