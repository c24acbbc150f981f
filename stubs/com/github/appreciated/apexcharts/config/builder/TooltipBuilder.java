// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.builder;

import com.github.appreciated.apexcharts.config.Tooltip;

/**
 * Builds {@link Tooltip}.
 */
public class TooltipBuilder {
    private final Tooltip built = new Tooltip();

    public static TooltipBuilder get() {
        return new TooltipBuilder();
    }

    public TooltipBuilder withY(com.github.appreciated.apexcharts.config.tooltip.Y y) {
        built.setY(y);
        return this;
    }

    public Tooltip build() {
        return built;
    }
}
