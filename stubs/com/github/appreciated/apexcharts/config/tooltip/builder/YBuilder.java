// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.tooltip.builder;

import com.github.appreciated.apexcharts.config.tooltip.Y;

/**
 * Builds {@link Y}.
 */
public class YBuilder {
    private final Y built = new Y();

    public static YBuilder get() {
        return new YBuilder();
    }

    public YBuilder withFormatter(String formatter) {
        built.setFormatter(formatter);
        return this;
    }

    public Y build() {
        return built;
    }
}
