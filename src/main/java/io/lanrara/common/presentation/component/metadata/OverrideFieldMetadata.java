package io.lanrara.common.presentation.component.metadata;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Field overrides of one entity, by property name.
 */
public class OverrideFieldMetadata implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    protected LinkedHashMap<String, FieldMetadata> data = new LinkedHashMap<>();

    public Map<String, FieldMetadata> getData() {
        return data;
    }

    /**
     * Adds (or replaces) the override of the metadata's property.
     */
    public OverrideFieldMetadata add(FieldMetadata metadata) {
        if (metadata != null && metadata.getPropertyName() != null) {
            data.put(metadata.getPropertyName(), metadata);
        }
        return this;
    }

    public boolean hasOverrideData(String propertyName) {
        return data.containsKey(propertyName);
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    /**
     * Adds the other's overrides to these: a property both have keeps this one's values and takes
     * the rest from the other. Returns this object.
     */
    public OverrideFieldMetadata merge(OverrideFieldMetadata other) {
        if (other != null) {
            for (Map.Entry<String, FieldMetadata> entry : other.data.entrySet()) {
                FieldMetadata own = data.get(entry.getKey());
                if (own == null) {
                    data.put(entry.getKey(), entry.getValue().clone());
                } else {
                    own.merge(entry.getValue());
                }
            }
        }
        return this;
    }

    @Override
    public OverrideFieldMetadata clone() {
        OverrideFieldMetadata copy = new OverrideFieldMetadata();
        for (Map.Entry<String, FieldMetadata> entry : data.entrySet()) {
            copy.data.put(entry.getKey(), entry.getValue().clone());
        }
        return copy;
    }

    @Override
    public String toString() {
        return "OverrideFieldMetadata" + data.keySet();
    }
}
