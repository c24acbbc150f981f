package io.lanrara.common.jpa.query.type;

/**
 * How a search condition compares a property with its value.
 */
public enum QueryConditionType {
    EQUAL,
    NOT_EQUAL,
    LIKE,
    NOT_LIKE,
    IN,
    NOT_IN,
    GREATER,
    GREATER_EQUAL,
    LESS,
    LESS_EQUAL
}
