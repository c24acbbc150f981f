package io.lanrara.common.presentation.component.field;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Shows (or hides) other fields of a form while the deciding field holds the match value.
 */
@Getter
@Setter
public class DerivedView implements Serializable {

    protected String matchValue;

    /**
     * Whether the properties are shown (true) or hidden (false) while the value matches.
     */
    protected boolean visible;

    protected String[] derivedProperties;

    public DerivedView(String matchValue, boolean visible, String... derivedProperties) {
        this.matchValue = matchValue;
        this.visible = visible;
        this.derivedProperties = derivedProperties;
    }
}
