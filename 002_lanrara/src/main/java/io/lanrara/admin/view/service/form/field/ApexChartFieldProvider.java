/*
 * Turns chart field definitions into configured ApexCharts components for bar, line and pie
 * charts. create picks the chart type from the field and builds the type-specific options first.
 * For bar and line charts it then hands the chart to getRectApexCharts, which adds the title,
 * series, grid, legend, axes and tooltip from the same field. Pie charts are finished inside
 * create from a label-to-value map. The provider does not read values back from charts:
 * canHandleGetValue is false, getInputValue yields an empty string, and reset does nothing.
 */
package io.lanrara.admin.view.service.form.field;

import com.github.appreciated.apexcharts.ApexCharts;
import com.github.appreciated.apexcharts.ApexChartsBuilder;
import com.github.appreciated.apexcharts.config.Grid;
import com.github.appreciated.apexcharts.config.Responsive;
import com.github.appreciated.apexcharts.config.XAxis;
import com.github.appreciated.apexcharts.config.YAxis;
import com.github.appreciated.apexcharts.config.builder.ChartBuilder;
import com.github.appreciated.apexcharts.config.builder.DataLabelsBuilder;
import com.github.appreciated.apexcharts.config.builder.FillBuilder;
import com.github.appreciated.apexcharts.config.builder.GridBuilder;
import com.github.appreciated.apexcharts.config.builder.LegendBuilder;
import com.github.appreciated.apexcharts.config.builder.MarkersBuilder;
import com.github.appreciated.apexcharts.config.builder.PlotOptionsBuilder;
import com.github.appreciated.apexcharts.config.builder.ResponsiveBuilder;
import com.github.appreciated.apexcharts.config.builder.StrokeBuilder;
import com.github.appreciated.apexcharts.config.builder.TitleSubtitleBuilder;
import com.github.appreciated.apexcharts.config.builder.TooltipBuilder;
import com.github.appreciated.apexcharts.config.builder.XAxisBuilder;
import com.github.appreciated.apexcharts.config.builder.YAxisBuilder;
import com.github.appreciated.apexcharts.config.chart.Type;
import com.github.appreciated.apexcharts.config.chart.builder.ZoomBuilder;
import com.github.appreciated.apexcharts.config.grid.builder.RowBuilder;
import com.github.appreciated.apexcharts.config.legend.HorizontalAlign;
import com.github.appreciated.apexcharts.config.legend.Position;
import com.github.appreciated.apexcharts.config.plotoptions.builder.BarBuilder;
import com.github.appreciated.apexcharts.config.responsive.builder.OptionsBuilder;
import com.github.appreciated.apexcharts.config.stroke.Curve;
import com.github.appreciated.apexcharts.config.subtitle.Align;
import com.github.appreciated.apexcharts.config.tooltip.builder.YBuilder;
import com.github.appreciated.apexcharts.config.xaxis.XAxisType;
import com.github.appreciated.apexcharts.config.xaxis.builder.AxisBorderBuilder;
import com.github.appreciated.apexcharts.config.xaxis.builder.LabelsBuilder;
import com.github.appreciated.apexcharts.config.xaxis.builder.TitleBuilder;
import com.github.appreciated.apexcharts.helper.Series;
import com.vaadin.flow.component.Component;

import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.field.ApexChartField;
import io.lanrara.common.presentation.component.field.ApexRectChartField;
import io.lanrara.common.presentation.component.field.BarChartField;
import io.lanrara.common.presentation.component.field.ChartItem;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.LineChartField;
import io.lanrara.common.presentation.component.field.PieChartField;
import io.lanrara.common.presentation.component.field.chart.LegendAlignType;
import io.lanrara.common.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ApexChartFieldProvider extends AbstractFieldProvider<ApexCharts, String> {

    /**
     * Fixed palette of 30 colors, used only as legend marker colors in getRectApexCharts; it is an
     * instance field, so every chart built by this service shares it.
     */
    List<String> colors = CollectionUtil.list("#8312a5","#720b98","#561496","#391e94","#1d2791","#0037a5","#2e3280","#2e5fa5","#f2b5a7","#f29375","#cc333f","#eb6841","#edc951","#6a4a3c","#00a0b0","#df00ff","#bf00ff","#8a00ff","#000000","#1c1c1c","#2b2466","#011844","#ffd684","#ffa37b","#ff63a0","#0cafa9","#bed8cf","#fbe7d3","#fcce8e","#ed6f00");


    private static final String FIELD_NAME = "apexChartField";

    @Override
    protected String getDistinctFieldAttribute() {
        return FIELD_NAME;
    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        // Charts are display-only, so value collection never asks this provider to read a chart
        // component.
        return false;
    }

    @Override
    protected void resetFormValues(ApexCharts field) {
        // do nothing
    }

    @Override
    protected String getInputValue(ApexCharts field) {
        return "";
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field instanceof ApexChartField;
    }

    /**
     * Builds one Series per chart item, in list order, from the item's name and data; an empty
     * list gives an empty array, so the chart shows no series.
     */
    protected Series<?>[] constructSeries(List<ChartItem<?>> items){
        List<Series<?>> series = new ArrayList<>();
        for (ChartItem<?> item: items) {
            series.add(new Series(item.getName(),item.getData()));
        }
        return series.toArray(new Series[0]);
    }

    @Override
    protected ApexCharts create(Field<?, ?> field, String defaultValue) {
        // Any field type other than the three chart cases falls through the switch and gets null.
        switch (field.getType()) {
            case BAR_CHART->{
                BarChartField barChartField = (BarChartField)field;
                // Bar charts are horizontal or vertical according to the field, with full fill
                // opacity and a bar height of "100".
                ApexCharts charts = ApexChartsBuilder.get()
                        .withChart(
                                ChartBuilder.get()
                                        .withType(Type.BAR)
                                        .build())
                        .withPlotOptions(PlotOptionsBuilder.get()
                                .withBar(BarBuilder.get()
                                        .withBarHeight("100")
                                        .withHorizontal(barChartField.isHorizontal())
                                        .build())
                                .build())
                        .withFill(FillBuilder.get().withOpacity(1D).build())
                        .build();
                // A bar outline is added only when the field asks for it, using the field's stroke
                // width and colors.
                if(barChartField.isStrokeBar())
                    charts.setStroke(StrokeBuilder.get().withShow(true).withWidth(barChartField.getStrokeWidth()).withColors(barChartField.getStrokeColor()).build());
                // The cast assumes every BarChartField is also an ApexRectChartField; a field that
                // is not would fail here with ClassCastException.
                return getRectApexCharts(charts,(ApexRectChartField) barChartField);
            }
            case LINE_CHART->{
                LineChartField lineChartField = (LineChartField)field;
                // The line chart type and stroke curve are matched by enum constant name, so each
                // constant of the field's enums needs a constant of the same name in Type and
                // Curve, or valueOf throws IllegalArgumentException.
                ApexCharts charts = ApexChartsBuilder.get()
                        .withChart(
                                ChartBuilder.get()
                                        .withType(Type.valueOf(lineChartField.getLineChartType().name()))
                                        .withZoom(ZoomBuilder.get().withEnabled(lineChartField.isEnableZoom()).build())
                                        .build())
                        .withStroke(StrokeBuilder.get().withCurve(Curve.valueOf(lineChartField.getLineChartStrokeType().name())).build())
                        .withResponsive(ResponsiveBuilder.get().withBreakpoint(320D).build())
                        .build();
                return getRectApexCharts(charts,(ApexRectChartField) lineChartField);
            }
            case PIE_CHART->{
                PieChartField pieChartField = (PieChartField)field;
                // Labels and values are copied from the same map's keySet and values views, so
                // label i stays paired with value i. For example {"A"=1.0, "B"=2.0} gives labels
                // [A, B] and series [1.0, 2.0].
                Map<String, Double> data = pieChartField.getPieData();
                List<String> labels = new ArrayList<>(data.keySet());
                List<Double> values = new ArrayList<>(data.values());

                // The legend takes the field's position, or the library default when
                // toLegendPosition finds no match; below the 320 breakpoint the responsive option
                // moves it to the bottom.
                ApexCharts charts = ApexChartsBuilder.get()
                        .withChart(
                                ChartBuilder.get()
                                        .withType(Type.PIE)
                                        .build())
                        .withLabels(labels.toArray(new String[0]))
                        .withLegend(LegendBuilder.get().withPosition(toLegendPosition(pieChartField.getLegendAlignType())).build())
                        .withResponsive(ResponsiveBuilder.get().withBreakpoint(320D)
                                .withOptions(OptionsBuilder.get().withLegend(LegendBuilder.get().withPosition(Position.BOTTOM).build()).build()).build())
                        .withSeries(values.toArray(new Double[0]))
                        .build();
               return charts;
            }
        }
        return null;
    }

    /**
     * Maps the align type by constant name to a legend Position; returns null (library default)
     * when no Position has that name, such as LegendAlignType.none.
     */
    private static Position toLegendPosition(LegendAlignType type) {
        for (Position position : Position.values()) {
            if (position.name().equals(type.name())) {
                return position;
            }
        }
        return null;
    }

    /**
     * Applies the options shared by bar and line charts, then returns the same chart instance it
     * was given. Title and subtitle are looked up as message keys, while the axis titles are used
     * as given. A later call that sets the same option replaces the earlier value.
     */
    protected ApexCharts getRectApexCharts(ApexCharts charts, ApexRectChartField<?> field) {
        charts.setDataLabels(DataLabelsBuilder.get().withEnabled(field.isEnableDataLabel()).build());
        charts.setTitle(TitleSubtitleBuilder.get().withText(MessageSourceHelper.getMessage(field.getName())).withAlign(Align.LEFT).build());
        charts.setLabels(field.getItemLabels().toArray(new String[0]));
        charts.setSeries(constructSeries(field.getChartItems()));
        // Custom series colors replace the defaults only when the field supplies a non-empty
        // array; null or empty leaves the library colors.
        if(ArrayUtils.isNotEmpty(field.getColors()))
            charts.setColors(field.getColors());

        // Every chart gets a grid. Row colors are added only when grid coloring is enabled, and
        // the grid is hidden when showGrid is false.
        Grid grid = GridBuilder.get().build();
        if(field.isEnableGridColor()){
            grid.setRow(RowBuilder.get().withOpacity(field.getGridColorOpacity()).withColors(field.getGridColor()).build());
        }
        if(!field.isShowGrid()){
            grid.setShow(false);
        }
        charts.setGrid(grid);
        if(StringUtils.isNotEmpty(field.getSubTitle())){
            charts.setSubtitle(TitleSubtitleBuilder.get().withText(MessageSourceHelper.getMessage(field.getSubTitle())).withAlign(Align.LEFT).build());
        }
        // A legend is configured only when the align type is not none. Its horizontal alignment is
        // matched by constant name through HorizontalAlign.valueOf, so any other align constant
        // must exist in HorizontalAlign.
        if(!field.getLegendAlignType().equals(LegendAlignType.none)){
            charts.setLegend(LegendBuilder.get().withMarkers(MarkersBuilder.get().withColors(colors).build()).withHorizontalAlign(HorizontalAlign.valueOf(field.getLegendAlignType().name())).build());
        }
        // The x-axis type comes from the field's data type by constant name. The axis border is
        // always hidden, and labels are hidden only when the field turns them off.
        XAxis xAxis = XAxisBuilder.get().withType(XAxisType.valueOf(field.getXAxisDataType().name())).build();
        if(StringUtils.isNotEmpty(field.getXAxisTitle())){
            xAxis.setTitle(TitleBuilder.get().withText(field.getXAxisTitle()).build());
        }
        xAxis.setAxisBorder(AxisBorderBuilder.get().withShow(false).build());
        if(!field.isShowXAxisLabel()){
            xAxis.setLabels(LabelsBuilder.get().withShow(false).build());
        }
        charts.setXaxis(xAxis);
        // Only one y-axis is set, placed on the opposite side when the field's opposite flag is
        // set.
        YAxis yAxis = YAxisBuilder.get().withOpposite(field.getYAxisOpposite()).build();
        if(!field.isShowYAxisLabel()){
            yAxis.setLabels(com.github.appreciated.apexcharts.config.yaxis.builder.LabelsBuilder.get().withShow(false).build());
        }
        if(StringUtils.isNotEmpty(field.getYAxisTitle())){
            yAxis.setTitle(com.github.appreciated.apexcharts.config.yaxis.builder.TitleBuilder.get().withText(field.getYAxisTitle()).build());
        }
        charts.setYaxis(new YAxis[]{yAxis});

        // The field's formatter text is passed unchanged as the tooltip y-value formatter, and
        // only when it is non-empty.
        if(StringUtils.isNotEmpty(field.getTooltipFormatter())){
            charts.setTooltip(TooltipBuilder.get().withY(YBuilder.get().withFormatter(field.getTooltipFormatter()).build()).build());
        }
        return charts;
    }


    @Override
    public void setInvalid(ApexCharts field, String errorMessage) {

    }

    @Override
    public void resetValidation(ApexCharts field) {

    }

    @Override
    public void setComponentValue(ApexCharts component, String value) {

    }

    @Override
    public void setReadonly(ApexCharts component) {

    }

    @Override
    public int getOrder() {
        // The priority value decides where this provider ranks among the other field providers.
        return FieldProviderPriority.APEX_CHART.getOrder();
    }
}
