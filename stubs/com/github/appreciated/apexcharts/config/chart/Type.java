// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.chart;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Chart type. The lower-case constants are looked up by the name of the console's line chart type.
 */
public enum Type {
    BAR("bar"),
    PIE("pie"),
    line("line"),
    area("area");

    private final String value;

    Type(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }
}
