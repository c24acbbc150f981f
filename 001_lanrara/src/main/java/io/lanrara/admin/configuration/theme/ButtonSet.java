/*
 * Maps each form action to the CSS classes of its button, per admin theme, along with the classes
 * of the filter toggle and of default buttons. The chained constructors fill in defaults. METRONIC
 * passes only its action map and so takes the toggle classes "btn-light-primary btn-light".
 * REFLEXION passes its own toggle classes. Both then fall through to the default button classes
 * "btn px-5 ms-2 fw-bolder". Callers look up an action with getClasses(FormActionType), which
 * never returns null.
 */
package io.lanrara.admin.configuration.theme;

import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.MapUtil;

import java.util.Map;

/**
 * CSS classes of the form action buttons, per admin theme.
 */
public enum ButtonSet {

    /**
     * Apart from FILTER, these class lists carry no base "btn" class, while every REFLEXION list
     * starts with it.
     */
    METRONIC(MapUtil.asMap(
            entry(FormActionType.CREATE, "btn-primary", "h-35px"),
            entry(FormActionType.MODIFY, "btn-light-primary", "btn-active-primary", "h-35px"),
            entry(FormActionType.SAVE, "btn-primary", "btn-active-primary", "h-35px"),
            entry(FormActionType.DELETE, "btn-light-danger", "btn-active-danger", "h-35px"),
            entry(FormActionType.PREVIEW, "btn-light-info", "btn-active-info", "h-35px"),
            entry(FormActionType.MODIFY_ON_LIST, "btn-light-info", "btn-active-info", "h-35px"),
            entry(FormActionType.STATUS, "btn-light-danger", "btn-active-danger", "h-35px"),
            entry(FormActionType.LIST, "btn-light-primary", "btn-active-primary", "h-35px"),
            entry(FormActionType.FILTER, "btn", "btn-primary", "h-45px"),
            entry(FormActionType.DATA_TRANSFER, "btn-outline", "btn-outline-primary", "btn-active-primary", "h-45px"),
            entry(FormActionType.REFRESH, "btn-success", "h-35px")
    )),


    /**
     * The second argument picks the two-argument constructor, so REFLEXION overrides only the
     * filter toggle classes and keeps the default button classes.
     */
    REFLEXION(MapUtil.asMap(
        entry(FormActionType.CREATE, "btn", "h-45px", "btn-primary", "btn-active-primary"),
        entry(FormActionType.MODIFY, "btn", "h-45px", "btn-light-primary", "btn-active-primary"),
        entry(FormActionType.SAVE, "btn", "h-45px", "btn-primary", "btn-active-primary"),
        entry(FormActionType.DELETE, "btn", "h-45px", "btn-light-warning"),
        entry(FormActionType.PREVIEW, "btn", "h-45px", "btn-light-secondary", "btn-active-secondary"),
        entry(FormActionType.MODIFY_ON_LIST, "btn", "h-45px", "btn-light-outline", "btn-active-light"),
        entry(FormActionType.STATUS, "btn", "h-45px", "btn-outline", "btn-outline-primary", "btn-active-primary"),
        entry(FormActionType.LIST, "btn", "h-45px", "btn-outline", "btn-outline-dark", "btn-active-dark"),
        entry(FormActionType.FILTER, "btn", "h-45px", "btn-primary"),
        entry(FormActionType.DATA_TRANSFER, "btn", "h-45px", "btn-primary"),
        entry(FormActionType.REFRESH, "btn", "h-35px", "btn-success")
    ), new String[]{"btn-primary", "btn-light"});

    private final Map<FormActionType, String[]> classes;
    private final String[] defaultButtonClasses;

    /**
     * An action with no entry in the map gets a new empty array rather than null, so callers can
     * iterate the result without a null check. For example, an action absent from METRONIC's map
     * yields length 0.
     */
    public String[] getClasses(FormActionType formActionType) {
        String[] classes = this.classes.get(formActionType);
        return classes == null ? new String[0] : classes;
    }
    private final String[] filterToggleClasses;

    /**
     * One-argument form used by METRONIC; it supplies the default filter toggle classes and then
     * delegates.
     */
    ButtonSet(Map<FormActionType, String[]> classes) {
        this(classes, ArrayUtil.make("btn-light-primary", "btn-light"));
    }

    /**
     * Adds the default button classes and delegates to the full constructor, which only assigns
     * fields.
     */
    ButtonSet(Map<FormActionType, String[]> classes, String[] filterToggleClasses) {
        this(classes, filterToggleClasses, ArrayUtil.make("btn", "px-5", "ms-2", "fw-bolder"));
    }

    ButtonSet(Map<FormActionType, String[]> classes, String[] filterToggleClasses, String[] defaultButtonClasses) {
        this.classes = classes;
        this.defaultButtonClasses = defaultButtonClasses;
        this.filterToggleClasses = filterToggleClasses;
    }
    /**
     * Collects the varargs class names into one array, so each constant's table can list classes
     * inline as MapUtil entries.
     */
    private static final MapUtil.Entry<FormActionType, String[]> entry(FormActionType actionType, String... classes) {
        return MapUtil.entry(actionType, classes);
    }

    /**
     * Returns the whole action-to-classes map; unlike the single-action lookup, a missing action
     * here gives null from Map.get.
     */
    public Map<FormActionType, String[]> getClasses() {
        return classes;
    }

    public String[] getDefaultButtonClasses() {
        return defaultButtonClasses;
    }

    public String[] getFilterToggleClasses() {
        return filterToggleClasses;
    }
}
