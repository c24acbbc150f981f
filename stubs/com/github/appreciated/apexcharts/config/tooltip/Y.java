// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.tooltip;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Tooltip options for y values; the formatter is the source of a JavaScript function.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Y implements Serializable {
    private String formatter;
}
