// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.helper;

import java.io.Serializable;

import lombok.Getter;

/**
 * One named data series of a bar or line chart.
 */
@Getter
public class Series<T> implements Serializable {
    private final String name;
    private final T[] data;

    @SafeVarargs
    public Series(String name, T... data) {
        this.name = name;
        this.data = data;
    }
}
