/*
 * Holds the axis, grid, label and series settings shared by charts on x and y axes; the fluent
 * methods set them and return the concrete chart type F. Each series in chartItems gives one value
 * per entry of itemLabels.
 */
package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.component.field.chart.XAxisDataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A chart on x and y axes (bar, line): labels along x, one or more series of values.
 */
@Getter
@Setter
public abstract class ApexRectChartField<F extends ApexRectChartField> extends ApexChartField<F> {

    protected List<String> itemLabels = new ArrayList<>();

    protected List<ChartItem<?>> chartItems = new ArrayList<>();

    protected XAxisDataType xAxisDataType = XAxisDataType.categories;

    protected String xAxisTitle;

    protected String yAxisTitle;

    protected boolean yAxisOpposite;

    protected boolean showXAxisLabel = true;

    protected boolean showYAxisLabel = true;

    protected boolean showGrid = true;

    protected boolean enableGridColor = true;

    protected String[] gridColor = {"#f3f3f3", "transparent"};

    protected double gridColorOpacity = 0.5;

    protected boolean enableDataLabel = true;

    /**
     * ApexCharts formatter function for the tooltip values, as JavaScript source.
     */
    protected String tooltipFormatter;

    /**
     * Inherits the read-only, non-exported, non-imported setup of ApexChartField.
     */
    protected ApexRectChartField(String name) {
        super(name);
    }

    /**
     * Exposes the flag as a boxed Boolean under the get prefix; it is never null because the field
     * is a primitive.
     */
    public Boolean getYAxisOpposite() {
        return yAxisOpposite;
    }

    @SuppressWarnings("unchecked")
    public F addChartItems(ChartItem<?>... items) {
        // Appends to whatever list is held, so after withChartItems it adds to the caller's list,
        // which must then allow adding.
        chartItems.addAll(Arrays.asList(items));
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withChartItems(List<ChartItem<?>> chartItems) {
        // Keeps the given list itself, not a copy, so later changes on either side are shared.
        this.chartItems = chartItems;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withItemLabels(List<String> itemLabels) {
        // Also keeps the caller's list rather than a copy.
        this.itemLabels = itemLabels;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withxAxisDataType(XAxisDataType xAxisDataType) {
        this.xAxisDataType = xAxisDataType;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withEnableGridColor(boolean enableGridColor) {
        this.enableGridColor = enableGridColor;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withEnableDataLabel(boolean enableDataLabel) {
        this.enableDataLabel = enableDataLabel;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withShowXAxisLabel(boolean showXAxisLabel) {
        this.showXAxisLabel = showXAxisLabel;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withShowYAxisLabel(boolean showYAxisLabel) {
        this.showYAxisLabel = showYAxisLabel;
        return (F) this;
    }
}
