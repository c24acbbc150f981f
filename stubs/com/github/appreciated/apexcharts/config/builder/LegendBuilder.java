// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.builder;

import com.github.appreciated.apexcharts.config.Legend;

/**
 * Builds {@link Legend}.
 */
public class LegendBuilder {
    private final Legend built = new Legend();

    public static LegendBuilder get() {
        return new LegendBuilder();
    }

    public LegendBuilder withPosition(com.github.appreciated.apexcharts.config.legend.Position position) {
        built.setPosition(position);
        return this;
    }

    public LegendBuilder withHorizontalAlign(com.github.appreciated.apexcharts.config.legend.HorizontalAlign horizontalAlign) {
        built.setHorizontalAlign(horizontalAlign);
        return this;
    }

    public LegendBuilder withMarkers(com.github.appreciated.apexcharts.config.Markers markers) {
        built.setMarkers(markers);
        return this;
    }

    public Legend build() {
        return built;
    }
}
