// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * X axis options.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class XAxis implements Serializable {
    private com.github.appreciated.apexcharts.config.xaxis.XAxisType type;
    private com.github.appreciated.apexcharts.config.xaxis.Title title;
    private com.github.appreciated.apexcharts.config.xaxis.AxisBorder axisBorder;
    private com.github.appreciated.apexcharts.config.xaxis.Labels labels;
}
