// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.yaxis.builder;

import com.github.appreciated.apexcharts.config.yaxis.Title;

/**
 * Builds {@link Title}.
 */
public class TitleBuilder {
    private final Title built = new Title();

    public static TitleBuilder get() {
        return new TitleBuilder();
    }

    public TitleBuilder withText(String text) {
        built.setText(text);
        return this;
    }

    public Title build() {
        return built;
    }
}
