package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

import java.util.List;
import java.util.Set;

/**
 * Several choices among options; the value holds the chosen option values comma separated.
 */
public class CheckboxField extends EnumerationField<CheckboxField> {

    public CheckboxField() {
        this.type = PresentationFieldType.ENUMERATION_MULTIPLE;
    }

    /**
     * The option values the user chose (or the stored ones when nothing was entered).
     */
    public Set<String> getInputValues() {
        return getSelectedOptions();
    }

    /**
     * Sets the stored value to the given option values.
     */
    public void setValues(List<String> values) {
        this.value = values == null ? null : String.join(",", values);
    }

    /**
     * Sets the chosen option values as the input.
     */
    public void setInputValues(Set<String> values) {
        this.inputValue = values == null ? null : String.join(",", values);
    }
}
