// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.xaxis;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * X axis title.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Title implements Serializable {
    private String text;
}
