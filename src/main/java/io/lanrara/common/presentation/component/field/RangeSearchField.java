package io.lanrara.common.presentation.component.field;

/**
 * A field that is searched by a from-until range in list filters.
 */
public interface RangeSearchField {
}
