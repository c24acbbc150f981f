// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.builder;

import com.github.appreciated.apexcharts.config.Fill;

/**
 * Builds {@link Fill}.
 */
public class FillBuilder {
    private final Fill built = new Fill();

    public static FillBuilder get() {
        return new FillBuilder();
    }

    public FillBuilder withOpacity(Number opacity) {
        built.setOpacity(opacity == null ? null : opacity.doubleValue());
        return this;
    }

    public Fill build() {
        return built;
    }
}
