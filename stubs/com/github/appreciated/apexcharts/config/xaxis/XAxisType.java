// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.xaxis;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * X axis type, looked up by the name of the console's x axis data type.
 */
public enum XAxisType {
    categories("category"),
    datetime("datetime");

    private final String value;

    XAxisType(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }
}
