package io.lanrara.common.presentation.component.field;

import java.util.List;
import java.util.Map;

/**
 * A field whose value shows or hides other fields of the form.
 */
public interface DerivedField {

    /**
     * Views by the value that triggers them.
     */
    Map<String, List<DerivedView>> getDerivedViews();

    default boolean hasDerivedViews() {
        return !getDerivedViews().isEmpty();
    }

    default void addDerivedView(String value, boolean visible, String... propertyNames) {
        getDerivedViews().computeIfAbsent(value, key -> new java.util.ArrayList<>()).add(new DerivedView(value, visible, propertyNames));
    }
}
