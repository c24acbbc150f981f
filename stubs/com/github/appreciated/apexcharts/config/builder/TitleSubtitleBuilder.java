// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.builder;

import com.github.appreciated.apexcharts.config.TitleSubtitle;

/**
 * Builds {@link TitleSubtitle}.
 */
public class TitleSubtitleBuilder {
    private final TitleSubtitle built = new TitleSubtitle();

    public static TitleSubtitleBuilder get() {
        return new TitleSubtitleBuilder();
    }

    public TitleSubtitleBuilder withText(String text) {
        built.setText(text);
        return this;
    }

    public TitleSubtitleBuilder withAlign(com.github.appreciated.apexcharts.config.subtitle.Align align) {
        built.setAlign(align);
        return this;
    }

    public TitleSubtitle build() {
        return built;
    }
}
