// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.xaxis.builder;

import com.github.appreciated.apexcharts.config.xaxis.AxisBorder;

/**
 * Builds {@link AxisBorder}.
 */
public class AxisBorderBuilder {
    private final AxisBorder built = new AxisBorder();

    public static AxisBorderBuilder get() {
        return new AxisBorderBuilder();
    }

    public AxisBorderBuilder withShow(Boolean show) {
        built.setShow(show);
        return this;
    }

    public AxisBorder build() {
        return built;
    }
}
