package io.lanrara.common.presentation.type;

import java.util.LinkedHashMap;

/**
 * When a field can be edited: on the create form, on the detail view, both or neither.
 * VIEW_HIDDEN fields appear on the create form only. NONE is also the "not set" marker of
 * overrides.
 */
public enum ModifiableType {
    ALWAYS(true),
    ADD_ONLY(true),
    MODIFY_ONLY(false),
    VIEW_HIDDEN(true),
    NONE(false);

    private final boolean createForm;

    ModifiableType(boolean createForm) {
        this.createForm = createForm;
    }

    /**
     * True when the field is offered on the create form.
     */
    public boolean isCreateForm() {
        return createForm;
    }

    /**
     * Constant name to message key ("ModifiableType_ALWAYS"), for option lists.
     */
    public static LinkedHashMap<String, String> getOptionValues() {
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        for (ModifiableType type : values()) {
            options.put(type.name(), "ModifiableType_" + type.name());
        }
        return options;
    }
}
