package io.lanrara.common.presentation.component.field;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * One choice of an enumeration field: the stored value and the label shown. Its text is its JSON, which the forms read
 * back to show or hide the fields that depend on the choice.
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

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }
}
