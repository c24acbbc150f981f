package io.lanrara.common.presentation.component.field;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * One choice of an enumeration field: the stored value and the label shown.
 */
@Getter
@Setter
public class EnumerationFieldOption implements Serializable {

    protected int order;

    protected String label;

    protected String value;

    public EnumerationFieldOption withOrder(int order) {
        this.order = order;
        return this;
    }

    public EnumerationFieldOption withLabel(String label) {
        this.label = label;
        return this;
    }

    public EnumerationFieldOption withValue(String value) {
        this.value = value;
        return this;
    }

    /**
     * The option as JSON, which is how the forms read the selected option of a field back.
     */
    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }
}
