package io.lanrara.common.presentation.component.field;

/**
 * Tells whether a field's component holds unsaved changes, for fields that track them themselves.
 */
@FunctionalInterface
public interface DirtyCheck {

    boolean isDirty();
}
