// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.yaxis.builder;

import com.github.appreciated.apexcharts.config.yaxis.Labels;

/**
 * Builds {@link Labels}.
 */
public class LabelsBuilder {
    private final Labels built = new Labels();

    public static LabelsBuilder get() {
        return new LabelsBuilder();
    }

    public LabelsBuilder withShow(Boolean show) {
        built.setShow(show);
        return this;
    }

    public Labels build() {
        return built;
    }
}
