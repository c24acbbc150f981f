// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.grid;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Grid row striping options.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Row implements Serializable {
    private java.util.List<String> colors;
    private Double opacity;
}
