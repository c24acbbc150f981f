// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts;

import com.github.appreciated.apexcharts.config.Chart;
import com.github.appreciated.apexcharts.config.Fill;
import com.github.appreciated.apexcharts.config.Legend;
import com.github.appreciated.apexcharts.config.PlotOptions;
import com.github.appreciated.apexcharts.config.Responsive;
import com.github.appreciated.apexcharts.config.Stroke;

/**
 * Builds an {@link ApexCharts} component.
 */
public class ApexChartsBuilder {
    private final ApexCharts charts = new ApexCharts();

    public static ApexChartsBuilder get() {
        return new ApexChartsBuilder();
    }

    public ApexChartsBuilder withChart(Chart chart) {
        charts.setChart(chart);
        return this;
    }

    public ApexChartsBuilder withPlotOptions(PlotOptions plotOptions) {
        charts.setPlotOptions(plotOptions);
        return this;
    }

    public ApexChartsBuilder withFill(Fill fill) {
        charts.setFill(fill);
        return this;
    }

    public ApexChartsBuilder withStroke(Stroke stroke) {
        charts.setStroke(stroke);
        return this;
    }

    public ApexChartsBuilder withResponsive(Responsive... responsive) {
        charts.setResponsive(responsive);
        return this;
    }

    public ApexChartsBuilder withLabels(String... labels) {
        charts.setLabels(labels);
        return this;
    }

    public ApexChartsBuilder withLegend(Legend legend) {
        charts.setLegend(legend);
        return this;
    }

    /**
     * Plain values, as a pie chart takes them.
     */
    public ApexChartsBuilder withSeries(Double... series) {
        charts.setSeries(series);
        return this;
    }

    public ApexCharts build() {
        return charts;
    }
}
