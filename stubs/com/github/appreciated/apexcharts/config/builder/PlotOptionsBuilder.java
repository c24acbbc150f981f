// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.builder;

import com.github.appreciated.apexcharts.config.PlotOptions;

/**
 * Builds {@link PlotOptions}.
 */
public class PlotOptionsBuilder {
    private final PlotOptions built = new PlotOptions();

    public static PlotOptionsBuilder get() {
        return new PlotOptionsBuilder();
    }

    public PlotOptionsBuilder withBar(com.github.appreciated.apexcharts.config.plotoptions.Bar bar) {
        built.setBar(bar);
        return this;
    }

    public PlotOptions build() {
        return built;
    }
}
