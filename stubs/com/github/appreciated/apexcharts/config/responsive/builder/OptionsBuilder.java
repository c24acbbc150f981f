// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.responsive.builder;

import com.github.appreciated.apexcharts.config.responsive.Options;

/**
 * Builds {@link Options}.
 */
public class OptionsBuilder {
    private final Options built = new Options();

    public static OptionsBuilder get() {
        return new OptionsBuilder();
    }

    public OptionsBuilder withLegend(com.github.appreciated.apexcharts.config.Legend legend) {
        built.setLegend(legend);
        return this;
    }

    public Options build() {
        return built;
    }
}
