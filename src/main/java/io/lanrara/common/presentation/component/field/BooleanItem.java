package io.lanrara.common.presentation.component.field;

/**
 * The choices of a yes/no field: yes, no and not set. Labels are message keys.
 */
public enum BooleanItem {

    TRUE_VALUE(Boolean.TRUE, "AdminFormField_Boolean_True"),
    FALSE_VALUE(Boolean.FALSE, "AdminFormField_Boolean_False"),
    NULL_VALUE(null, "AdminFormField_Boolean_Null");

    private final Boolean value;

    private final String label;

    BooleanItem(Boolean value, String label) {
        this.value = value;
        this.label = label;
    }

    public Boolean getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
