// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.builder;

import com.github.appreciated.apexcharts.config.YAxis;

/**
 * Builds {@link YAxis}.
 */
public class YAxisBuilder {
    private final YAxis built = new YAxis();

    public static YAxisBuilder get() {
        return new YAxisBuilder();
    }

    public YAxisBuilder withOpposite(Boolean opposite) {
        built.setOpposite(opposite);
        return this;
    }

    public YAxis build() {
        return built;
    }
}
