/*
 * Shared base of chart fields, typed by the concrete subclass F so the fluent setters return it;
 * the chart's value is text, and the constructor makes the name double as the property name and
 * keeps the field read-only and out of data export and import.
 */
package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.component.field.chart.LegendAlignType;

import lombok.Getter;
import lombok.Setter;

/**
 * A chart drawn with ApexCharts; the subclasses say which kind.
 */
@Getter
@Setter
public abstract class ApexChartField<F extends ApexChartField> extends Field<F, String> {

    protected String subTitle;

    protected LegendAlignType legendAlignType = LegendAlignType.center;

    protected String[] colors;

    protected ApexChartField(String name) {
        this.name = name;
        this.propertyName = name;
        this.readOnly = true;
        this.exportable = false;
        this.importable = false;
    }

    @SuppressWarnings("unchecked")
    public F withLegendAlignType(LegendAlignType legendAlignType) {
        this.legendAlignType = legendAlignType;
        return (F) this;
    }
}
