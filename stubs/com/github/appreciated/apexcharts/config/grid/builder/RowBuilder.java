// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.grid.builder;

import com.github.appreciated.apexcharts.config.grid.Row;

/**
 * Builds {@link Row}.
 */
public class RowBuilder {
    private final Row built = new Row();

    public static RowBuilder get() {
        return new RowBuilder();
    }

    public RowBuilder withOpacity(Number opacity) {
        built.setOpacity(opacity == null ? null : opacity.doubleValue());
        return this;
    }

    public RowBuilder withColors(String... colors) {
        built.setColors(colors == null ? null : java.util.Arrays.asList(colors));
        return this;
    }

    public RowBuilder withColors(java.util.List<String> colors) {
        built.setColors(colors);
        return this;
    }

    public Row build() {
        return built;
    }
}
