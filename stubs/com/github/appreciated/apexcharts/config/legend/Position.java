// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.legend;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Legend position. The lower-case constants are looked up by the name of the console's legend align type.
 */
public enum Position {
    BOTTOM("bottom"),
    center("bottom");

    private final String value;

    Position(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }
}
