// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.plotoptions.builder;

import com.github.appreciated.apexcharts.config.plotoptions.Bar;

/**
 * Builds {@link Bar}.
 */
public class BarBuilder {
    private final Bar built = new Bar();

    public static BarBuilder get() {
        return new BarBuilder();
    }

    public BarBuilder withBarHeight(String barHeight) {
        built.setBarHeight(barHeight);
        return this;
    }

    public BarBuilder withHorizontal(Boolean horizontal) {
        built.setHorizontal(horizontal);
        return this;
    }

    public Bar build() {
        return built;
    }
}
