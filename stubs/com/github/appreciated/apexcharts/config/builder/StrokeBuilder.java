// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts.config.builder;

import com.github.appreciated.apexcharts.config.Stroke;

/**
 * Builds {@link Stroke}.
 */
public class StrokeBuilder {
    private final Stroke built = new Stroke();

    public static StrokeBuilder get() {
        return new StrokeBuilder();
    }

    public StrokeBuilder withShow(Boolean show) {
        built.setShow(show);
        return this;
    }

    public StrokeBuilder withWidth(Number width) {
        built.setWidth(width == null ? null : width.doubleValue());
        return this;
    }

    public StrokeBuilder withColors(String... colors) {
        built.setColors(colors == null ? null : java.util.Arrays.asList(colors));
        return this;
    }

    public StrokeBuilder withColors(java.util.List<String> colors) {
        built.setColors(colors);
        return this;
    }

    public StrokeBuilder withCurve(com.github.appreciated.apexcharts.config.stroke.Curve curve) {
        built.setCurve(curve);
        return this;
    }

    public Stroke build() {
        return built;
    }
}
