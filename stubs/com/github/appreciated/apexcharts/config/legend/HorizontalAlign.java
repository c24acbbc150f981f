// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.legend;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Legend alignment, looked up by the name of the console's legend align type.
 */
public enum HorizontalAlign {
    center("center");

    private final String value;

    HorizontalAlign(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }
}
