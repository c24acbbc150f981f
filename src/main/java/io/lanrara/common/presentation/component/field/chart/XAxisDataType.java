package io.lanrara.common.presentation.component.field.chart;

/**
 * What the x axis labels of a chart are: names or date-times.
 */
public enum XAxisDataType {
    categories,
    datetime
}
