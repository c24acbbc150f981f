package io.lanrara.common.presentation.component.field.chart;

/**
 * A line chart as plain line or as filled area.
 */
public enum LineChartType {
    line,
    area
}
