// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.builder;

import com.github.appreciated.apexcharts.config.Markers;

/**
 * Builds {@link Markers}.
 */
public class MarkersBuilder {
    private final Markers built = new Markers();

    public static MarkersBuilder get() {
        return new MarkersBuilder();
    }

    public MarkersBuilder withColors(String... colors) {
        built.setColors(colors == null ? null : java.util.Arrays.asList(colors));
        return this;
    }

    public MarkersBuilder withColors(java.util.List<String> colors) {
        built.setColors(colors);
        return this;
    }

    public Markers build() {
        return built;
    }
}
