// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Options that apply below a screen width.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Responsive implements Serializable {
    private Double breakpoint;
    private com.github.appreciated.apexcharts.config.responsive.Options options;
}
