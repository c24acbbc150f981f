// Stand-in for the ApexCharts add-on for Vaadin (com.github.appreciated:apexcharts), which is not on
// Maven Central: only the members this console calls, handed to the apexcharts npm package as JSON.
package com.github.appreciated.apexcharts;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.appreciated.apexcharts.config.Chart;
import com.github.appreciated.apexcharts.config.DataLabels;
import com.github.appreciated.apexcharts.config.Fill;
import com.github.appreciated.apexcharts.config.Grid;
import com.github.appreciated.apexcharts.config.Legend;
import com.github.appreciated.apexcharts.config.PlotOptions;
import com.github.appreciated.apexcharts.config.Responsive;
import com.github.appreciated.apexcharts.config.Stroke;
import com.github.appreciated.apexcharts.config.TitleSubtitle;
import com.github.appreciated.apexcharts.config.Tooltip;
import com.github.appreciated.apexcharts.config.XAxis;
import com.github.appreciated.apexcharts.config.YAxis;
import com.github.appreciated.apexcharts.helper.Series;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.dependency.JsModule;
import com.vaadin.flow.component.dependency.NpmPackage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A chart drawn in the browser by the apexcharts npm package. The options set here are sent to the
 * {@code apex-charts-wrapper} element as one JSON string and rendered with {@code new ApexCharts}.
 */
@Tag("apex-charts-wrapper")
@NpmPackage(value = "apexcharts", version = "3.54.1")
@JsModule("./apexcharts-wrapper.js")
public class ApexCharts extends Component implements HasSize {
    private static final ObjectMapper MAPPER = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);

    private Chart chart;
    private PlotOptions plotOptions;
    private Fill fill;
    private Stroke stroke;
    private Responsive[] responsive;
    private String[] labels;
    private Legend legend;
    private Object series;
    private DataLabels dataLabels;
    private TitleSubtitle title;
    private TitleSubtitle subtitle;
    private String[] colors;
    private Grid grid;
    private XAxis xaxis;
    private YAxis[] yaxis;
    private Tooltip tooltip;

    void setChart(Chart chart) {
        this.chart = chart;
        updateOptions();
    }

    void setPlotOptions(PlotOptions plotOptions) {
        this.plotOptions = plotOptions;
        updateOptions();
    }

    void setFill(Fill fill) {
        this.fill = fill;
        updateOptions();
    }

    void setResponsive(Responsive... responsive) {
        this.responsive = responsive;
        updateOptions();
    }

    void setSeries(Double... series) {
        this.series = series;
        updateOptions();
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
        updateOptions();
    }

    public void setLabels(String... labels) {
        this.labels = labels;
        updateOptions();
    }

    public void setLegend(Legend legend) {
        this.legend = legend;
        updateOptions();
    }

    public void setSeries(Series<?>... series) {
        this.series = series;
        updateOptions();
    }

    public void setDataLabels(DataLabels dataLabels) {
        this.dataLabels = dataLabels;
        updateOptions();
    }

    public void setTitle(TitleSubtitle title) {
        this.title = title;
        updateOptions();
    }

    public void setSubtitle(TitleSubtitle subtitle) {
        this.subtitle = subtitle;
        updateOptions();
    }

    public void setColors(String... colors) {
        this.colors = colors;
        updateOptions();
    }

    public void setGrid(Grid grid) {
        this.grid = grid;
        updateOptions();
    }

    public void setXaxis(XAxis xaxis) {
        this.xaxis = xaxis;
        updateOptions();
    }

    public void setYaxis(YAxis[] yaxis) {
        this.yaxis = yaxis;
        updateOptions();
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
        updateOptions();
    }

    /**
     * Sets the element height and lets the chart fill it.
     */
    @Override
    public void setHeight(String height) {
        HasSize.super.setHeight(height);
        if (chart == null) {
            chart = new Chart();
        }
        chart.setHeight(height == null ? null : "100%");
        updateOptions();
    }

    @Override
    protected void onAttach(AttachEvent attachEvent) {
        super.onAttach(attachEvent);
        updateOptions();
    }

    /**
     * Writes the current options as JSON to the element's {@code options} property.
     */
    protected void updateOptions() {
        Map<String, Object> options = new LinkedHashMap<>();
        options.put("chart", chart == null ? new Chart() : chart);
        options.put("plotOptions", plotOptions);
        options.put("fill", fill);
        options.put("stroke", stroke);
        options.put("responsive", responsive);
        options.put("labels", labels);
        options.put("legend", legend);
        options.put("series", series == null ? new Object[0] : series);
        options.put("dataLabels", dataLabels);
        options.put("title", title);
        options.put("subtitle", subtitle);
        options.put("colors", colors);
        options.put("grid", grid);
        options.put("xaxis", xaxis);
        options.put("yaxis", yaxis);
        options.put("tooltip", tooltip);
        options.values().removeIf(value -> value == null);
        try {
            getElement().setProperty("options", MAPPER.writeValueAsString(options));
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Chart options can't be written as JSON", e);
        }
    }
}
