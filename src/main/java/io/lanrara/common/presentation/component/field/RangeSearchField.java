package io.lanrara.common.presentation.component.field;

/**
 * A field that is searched by a from-until range in list filters. The until half searches the
 * property name with the "Until" suffix, for example "createdAt" and "createdAtUntil".
 */
public interface RangeSearchField {

    String UNTIL_SUFFIX = "Until";

    String getSearchUntilPropertyName();
}
