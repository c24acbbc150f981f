// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.chart;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Chart zoom options.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Zoom implements Serializable {
    private Boolean enabled;
}
