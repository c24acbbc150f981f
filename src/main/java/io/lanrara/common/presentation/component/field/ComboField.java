package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

/**
 * A single choice among options (combo box, select or radio buttons).
 */
public class ComboField extends EnumerationField<ComboField> {

    public ComboField() {
        this.type = PresentationFieldType.ENUMERATION;
    }
}
