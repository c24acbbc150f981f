package io.lanrara.common.presentation.component.field.chart;

/**
 * Where a chart shows its legend; none hides it.
 */
public enum LegendAlignType {
    none,
    center
}
