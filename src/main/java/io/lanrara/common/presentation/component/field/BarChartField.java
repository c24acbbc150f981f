/*
 * Bar chart field that fixes the field type to BAR_CHART and adds the bar direction and bar
 * outline settings to the shared axis chart settings.
 */
package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

import lombok.Getter;
import lombok.Setter;

/**
 * A bar chart, vertical or horizontal, with an optional outline around the bars.
 */
@Getter
@Setter
public class BarChartField extends ApexRectChartField<BarChartField> {

    protected boolean horizontal;

    protected boolean strokeBar;

    protected double strokeWidth = 1;

    protected String[] strokeColor = {"#fff"};

    public BarChartField(String name) {
        super(name);
        this.type = PresentationFieldType.BAR_CHART;
    }

    /**
     * Only the direction has a fluent setter; the outline settings go through the Lombok setters.
     */
    public BarChartField withHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        return this;
    }
}
