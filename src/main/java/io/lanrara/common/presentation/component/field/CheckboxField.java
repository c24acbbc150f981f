package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Several choices among options; the value holds the chosen option values comma separated.
 */
public class CheckboxField extends EnumerationField<CheckboxField> {

    public CheckboxField() {
        this.type = PresentationFieldType.ENUMERATION_MULTIPLE;
    }

    /**
     * The option values the user chose (or the stored ones when nothing was entered). The checkbox
     * group shows and answers the options' labels; each is read back as its option value.
     */
    public Set<String> getInputValues() {
        Set<String> values = new LinkedHashSet<>();
        for (String selected : super.getSelectedOptions()) {
            values.add(options.containsKey(selected) ? selected : options.entrySet().stream()
                    .filter(e -> selected.equals(e.getValue())).map(Map.Entry::getKey).findFirst().orElse(selected));
        }
        return values;
    }

    /**
     * The labels of the chosen options, as the checkbox group shows and selects them.
     */
    @Override
    public Set<String> getSelectedOptions() {
        Set<String> labels = new LinkedHashSet<>();
        for (String selected : super.getSelectedOptions()) {
            labels.add(options.getOrDefault(selected, selected));
        }
        return labels;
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
