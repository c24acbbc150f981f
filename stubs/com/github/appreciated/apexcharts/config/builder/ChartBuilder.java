// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.builder;

import com.github.appreciated.apexcharts.config.Chart;

/**
 * Builds {@link Chart}.
 */
public class ChartBuilder {
    private final Chart built = new Chart();

    public static ChartBuilder get() {
        return new ChartBuilder();
    }

    public ChartBuilder withType(com.github.appreciated.apexcharts.config.chart.Type type) {
        built.setType(type);
        return this;
    }

    public ChartBuilder withZoom(com.github.appreciated.apexcharts.config.chart.Zoom zoom) {
        built.setZoom(zoom);
        return this;
    }

    public Chart build() {
        return built;
    }
}
