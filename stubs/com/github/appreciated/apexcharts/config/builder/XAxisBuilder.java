// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.builder;

import com.github.appreciated.apexcharts.config.XAxis;

/**
 * Builds {@link XAxis}.
 */
public class XAxisBuilder {
    private final XAxis built = new XAxis();

    public static XAxisBuilder get() {
        return new XAxisBuilder();
    }

    public XAxisBuilder withType(com.github.appreciated.apexcharts.config.xaxis.XAxisType type) {
        built.setType(type);
        return this;
    }

    public XAxis build() {
        return built;
    }
}
