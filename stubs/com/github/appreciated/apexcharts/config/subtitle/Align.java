// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.subtitle;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Title alignment.
 */
public enum Align {
    LEFT("left");

    private final String value;

    Align(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }
}
