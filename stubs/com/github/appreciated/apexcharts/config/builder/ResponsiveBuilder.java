// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.builder;

import com.github.appreciated.apexcharts.config.Responsive;

/**
 * Builds {@link Responsive}.
 */
public class ResponsiveBuilder {
    private final Responsive built = new Responsive();

    public static ResponsiveBuilder get() {
        return new ResponsiveBuilder();
    }

    public ResponsiveBuilder withBreakpoint(Number breakpoint) {
        built.setBreakpoint(breakpoint == null ? null : breakpoint.doubleValue());
        return this;
    }

    public ResponsiveBuilder withOptions(com.github.appreciated.apexcharts.config.responsive.Options options) {
        built.setOptions(options);
        return this;
    }

    public Responsive build() {
        return built;
    }
}
