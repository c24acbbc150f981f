// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.builder;

import com.github.appreciated.apexcharts.config.Grid;

/**
 * Builds {@link Grid}.
 */
public class GridBuilder {
    private final Grid built = new Grid();

    public static GridBuilder get() {
        return new GridBuilder();
    }

    public Grid build() {
        return built;
    }
}
