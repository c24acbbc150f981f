package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

import java.util.ArrayList;
import java.util.List;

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
    public List<String> getInputValues() {
        return new ArrayList<>(getSelectedOptions());
    }
}
