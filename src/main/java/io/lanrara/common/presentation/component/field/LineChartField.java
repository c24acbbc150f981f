/*
 * Configures a line chart field: the constructor hands the name to the parent and then marks the
 * field as a line chart, while the line type, stroke type and zoom switch each start with a
 * default and get a fluent setter that returns this field for chaining.
 */
package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.component.field.chart.LineChartStrokeType;
import io.lanrara.common.presentation.component.field.chart.LineChartType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import lombok.Getter;
import lombok.Setter;

/**
 * A line (or area) chart.
 */
@Getter
@Setter
public class LineChartField extends ApexRectChartField<LineChartField> {

    protected LineChartType lineChartType = LineChartType.line;

    protected LineChartStrokeType lineChartStrokeType = LineChartStrokeType.straight;

    protected boolean enableZoom = true;

    public LineChartField(String name) {
        super(name);
        // Assigned after super(name) returns, so this type replaces whatever the parent
        // constructor set.
        this.type = PresentationFieldType.LINE_CHART;
    }

    public LineChartField withLineChartType(LineChartType lineChartType) {
        this.lineChartType = lineChartType;
        return this;
    }

    public LineChartField withLineChartStrokeType(LineChartStrokeType lineChartStrokeType) {
        this.lineChartStrokeType = lineChartStrokeType;
        return this;
    }

    public LineChartField withEnableZoom(boolean enableZoom) {
        this.enableZoom = enableZoom;
        return this;
    }
}
