// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.stroke;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Line curve, looked up by the name of the console's line stroke type.
 */
public enum Curve {
    smooth("smooth"),
    straight("straight");

    private final String value;

    Curve(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }
}
