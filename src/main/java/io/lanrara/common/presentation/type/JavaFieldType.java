package io.lanrara.common.presentation.type;

/**
 * The kind of Java value a presentation field holds; the grid uses it to choose how a filter
 * value is matched.
 */
public enum JavaFieldType {
    STRING,
    NUMBER,
    BOOLEAN,
    DATE_TIME,
    OBJECT
}
