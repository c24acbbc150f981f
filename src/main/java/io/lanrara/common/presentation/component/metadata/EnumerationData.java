package io.lanrara.common.presentation.component.metadata;

import java.io.Serializable;
import java.util.LinkedHashMap;

import lombok.Getter;
import lombok.Setter;

/**
 * Enumeration options of an override (see the Enumeration annotation): an enum type name, a
 * custom option key, fixed values, or fixed key/label options.
 */
@Getter
@Setter
public class EnumerationData implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    protected String enumType;

    protected String customOptionKey;

    protected String[] values;

    protected LinkedHashMap<String, String> options;

    @Override
    public EnumerationData clone() {
        try {
            EnumerationData copy = (EnumerationData) super.clone();
            copy.values = values == null ? null : values.clone();
            copy.options = options == null ? null : new LinkedHashMap<>(options);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
