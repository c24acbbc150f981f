package io.lanrara.common.presentation.component.field.chart;

/**
 * How a line chart draws its line between the points.
 */
public enum LineChartStrokeType {
    straight,
    smooth
}
