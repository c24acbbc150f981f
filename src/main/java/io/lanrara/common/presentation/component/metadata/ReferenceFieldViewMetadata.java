/*
 * Holds one field's reference settings as a mutable bean whose with-methods each set one value and
 * return this, so calls can be chained. The defaults are an empty foreign key class, display
 * property "name", id property "id", id class String, empty strings for the remaining text
 * settings, an empty ordered attribute map and overridden set to true. clone gives a copy whose
 * attribute map can be edited on its own.
 */
package io.lanrara.common.presentation.component.metadata;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Reference (FOREIGN_KEY) settings of an override (see the ReferenceFieldView annotation).
 * Values equal to the annotation defaults count as "not set".
 */
@Getter
@Setter
public class ReferenceFieldViewMetadata implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    protected String foreignKeyClass = "";

    protected String displayProperty = "name";

    protected String idProperty = "id";

    protected Class<?> idClass = String.class;

    protected String requiredParameters = "";

    protected Map<String, String[]> attributes = new LinkedHashMap<>();

    protected String serviceEntityClass = "";

    protected String valueProperty = "";

    protected String displayValueProperty = "";

    protected boolean overridden = true;

    public ReferenceFieldViewMetadata withForeignKeyClass(String foreignKeyClass) {
        this.foreignKeyClass = foreignKeyClass;
        return this;
    }

    public ReferenceFieldViewMetadata withDisplayProperty(String displayProperty) {
        this.displayProperty = displayProperty;
        return this;
    }

    public ReferenceFieldViewMetadata withIdProperty(String idProperty) {
        this.idProperty = idProperty;
        return this;
    }

    public ReferenceFieldViewMetadata withIdClass(Class<?> idClass) {
        this.idClass = idClass;
        return this;
    }

    public ReferenceFieldViewMetadata withRequiredParameters(String requiredParameters) {
        this.requiredParameters = requiredParameters;
        return this;
    }

    /**
     * Keeps the given map itself rather than a copy, so later changes to the caller's map show up
     * here. A null map is stored as null, and clone copes with that.
     */
    public ReferenceFieldViewMetadata withAttributes(Map<String, String[]> attributes) {
        this.attributes = attributes;
        return this;
    }

    public ReferenceFieldViewMetadata withServiceEntityClass(String serviceEntityClass) {
        this.serviceEntityClass = serviceEntityClass;
        return this;
    }

    public ReferenceFieldViewMetadata withValueProperty(String valueProperty) {
        this.valueProperty = valueProperty;
        return this;
    }

    public ReferenceFieldViewMetadata withDisplayValueProperty(String displayValueProperty) {
        this.displayValueProperty = displayValueProperty;
        return this;
    }

    @Override
    public ReferenceFieldViewMetadata clone() {
        try {
            ReferenceFieldViewMetadata copy = (ReferenceFieldViewMetadata) super.clone();
            // The new LinkedHashMap keeps the key order and lets the copy add or remove keys on
            // its own. The String[] values inside are still the same arrays as in the original.
            copy.attributes = attributes == null ? null : new LinkedHashMap<>(attributes);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
