// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.builder;

import com.github.appreciated.apexcharts.config.DataLabels;

/**
 * Builds {@link DataLabels}.
 */
public class DataLabelsBuilder {
    private final DataLabels built = new DataLabels();

    public static DataLabelsBuilder get() {
        return new DataLabelsBuilder();
    }

    public DataLabelsBuilder withEnabled(Boolean enabled) {
        built.setEnabled(enabled);
        return this;
    }

    public DataLabels build() {
        return built;
    }
}
