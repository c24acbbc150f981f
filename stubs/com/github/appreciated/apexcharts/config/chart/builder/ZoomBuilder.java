// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.chart.builder;

import com.github.appreciated.apexcharts.config.chart.Zoom;

/**
 * Builds {@link Zoom}.
 */
public class ZoomBuilder {
    private final Zoom built = new Zoom();

    public static ZoomBuilder get() {
        return new ZoomBuilder();
    }

    public ZoomBuilder withEnabled(Boolean enabled) {
        built.setEnabled(enabled);
        return this;
    }

    public Zoom build() {
        return built;
    }
}
