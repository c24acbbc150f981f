/*
 * Turns chart field descriptions into ApexCharts components for bar, line and pie charts. create
 * switches on the field type and builds the options for that type. Bar and line charts are then
 * passed through getRectApexCharts, which adds the shared title, labels, series, grid, legend,
 * axes and tooltip. Pie charts are finished in create, with labels and values taken from a map.
 * This provider never reads a value back: canHandleGetValue returns false, and getInputValue
 * returns an empty string.
 */
package io.lanrara.admin.view.service.form.field;

import com.github.appreciated.apexcharts.ApexCharts;
import com.github.appreciated.apexcharts.ApexChartsBuilder;
import com.github.appreciated.apexcharts.config.Grid;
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
public class ApexChartFieldProvider extends AbstractFieldProvider<ApexCharts, String>{
	
	/**
	 * This palette is used only for legend markers in getRectApexCharts, and only when the legend
	 * alignment is not none. It is an instance field, so every chart built by this service bean
	 * shares the same list.
	 */
	List<String> colors = CollectionUtil.list("#8312a5","#720b98","#561496","#391e94","#1d2791","#0037a5","#2e3280","#2e5fa5"
			,"#f2b5a7","#f29375","#cc333f","#eb6841","#edc951","#6a4a3c","#00a0b0","#df00ff"
			,"#bf00ff","#8a00ff","#000000","#1c1c1c","#2b2466","#011844","#ffd684","#ffa37b"
			,"#ff63a0","#0cafa9","#bed8cf","#fbe7d3","#fcce8e","#ed6f00");
		
	private static final String FIELD_NAME = "apexChartField";

	@Override
	protected String getDistinctFieldAttribute() {
		return FIELD_NAME;
	}

	/**
	 * Returning false means this provider never claims a chart component when form values are
	 * collected.
	 */
	@Override
	protected boolean canHandleGetValue(Component field) {
		return false;
	}

	@Override
	protected void resetFormValues(ApexCharts field) {
		
	}

	@Override
	protected String getInputValue(ApexCharts field) {
		return "";
	}

	@Override
	protected boolean canHandleCreate(Field<?, ?> field) {
		return field instanceof  ApexChartField;
	}

	
	/**
	 * Builds one Series per ChartItem, in list order, copying each item's name and data. For
	 * example, two items give a two-element array, and an empty list gives an empty array.
	 */
	protected Series<?>[] constructSeries(List<ChartItem<?>> items){
		List<Series<?>> series = new ArrayList<>();
		for (ChartItem<?> item : items) {
			series.add(new Series<>(item.getName(),item.getData()));
		}
		return series.toArray(new Series[0]);
	}
	
	@Override
	protected ApexCharts create(Field<?, ?> field, String defaultValue) {
		// Only the three chart types below are handled. Any other type skips the switch and ends
		// at the null return.
		switch (field.getType()) {
		case BAR_CHART: {
			BarChartField f = (BarChartField)field;
			// Bar charts use a fixed bar height string of "100" and a full fill opacity of 1.0.
			// Only the horizontal orientation comes from the field.
			ApexCharts charts = ApexChartsBuilder.get()
					.withChart(ChartBuilder.get()
							.withType(Type.bar)
							.build())
					.withPlotOptions(PlotOptionsBuilder.get()
							.withBar(BarBuilder.get()
									.withBarHeight("100")
									.withHorizontal(f.isHorizontal())
									.build())
							.build())
					.withFill(FillBuilder.get()
							.withOpacity(1.0)
							.build())
					.build();
			
			// A stroke is set only when stroke bars are enabled, so its width and colour are read
			// only in that case. Otherwise the library's default stroke stays in place.
			if ( f.isStrokeBar()) {
				charts.setStroke(StrokeBuilder.get()
						.withShow(true)
						.withWidth(f.getStrokeWidth())
						.withColors(f.getStrokeColor())
						.build());
			}
			// The cast needs BarChartField to be an ApexRectChartField. The shared settings are
			// applied to the same chart instance after the bar options.
			charts = getRectApexCharts(charts, (ApexRectChartField<?>)f);
			return charts;
			
		}
		case LINE_CHART: {
			LineChartField f = (LineChartField)field;
			// The line type and curve are mapped by enum name through valueOf. Each field enum
			// constant must have exactly the same name as an ApexCharts Type or Curve constant, or
			// valueOf throws IllegalArgumentException.
			ApexCharts charts = ApexChartsBuilder.get()
					.withChart(ChartBuilder.get()
							.withType(Type.valueOf(f.getLineChartType().name()))
							.withZoom(ZoomBuilder.get()
									.withEnabled(f.isEnableZoom())
									.build())
							.build())
					.withStroke(StrokeBuilder.get()
							.withCurve(Curve.valueOf(f.getLineChartStrokeType().name()))
							.build())
					.withResponsive(ResponsiveBuilder.get()
							.withBreakpoint(320.0)
							.build())
					.build();
			charts = getRectApexCharts(charts, (ApexRectChartField<?>)f);
			return charts;
		}
		// Pie charts do not go through getRectApexCharts, so they get no title, grid, axes or
		// tooltip from this provider.
		case PIE_CHART: {
			PieChartField pf = (PieChartField)field;
			Map<String,Double> data = pf.getPieData();
			// Keys and values are copied from the same map, in its iteration order, so label i
			// stays paired with value i.
			List<String> labels = new ArrayList<>(data.keySet());
			List<Double> values = new ArrayList<>(data.values());
			// When the alignment is none, the legend position is left null. Below the 320
			// breakpoint, the responsive options move the legend to the bottom.
			ApexCharts charts = ApexChartsBuilder.get()
					.withChart(ChartBuilder.get()
							.withType(Type.pie)
							.build())
					.withLabels(labels.toArray(new String[0]))
					.withLegend(LegendBuilder.get()
							.withPosition(pf.getLegendAlignType() == LegendAlignType.none ? null
									: Position.valueOf(pf.getLegendAlignType().name()))
							.build())
					.withResponsive(ResponsiveBuilder.get()
							.withBreakpoint(320.0)
							.withOptions(OptionsBuilder.get()
									.withLegend(LegendBuilder.get()
											.withPosition(Position.bottom)
											.build())
									.build())
							.build())
					.withSeries(values.toArray(new Double[0]))
					.build();
			return charts;
		}
		}
		return null;
	}
	
	/**
	 * Mutates the given chart and returns that same instance. Create relies on this to add the
	 * settings shared by bar and line charts.
	 */
	protected ApexCharts getRectApexCharts(ApexCharts charts,ApexRectChartField<?> field) {
		charts.setDataLabels(DataLabelsBuilder.get()
				.withEnabled(field.isEnableDataLabel())
				.build());
		// The field name is used as a message key, so the title shows the translated text rather
		// than the raw name.
		charts.setTitle(TitleSubtitleBuilder.get()
				.withText(MessageSourceHelper.getMessage(field.getName()))
				.withAlign(Align.left)
				.build());
		// Labels and series come from separate field lists. Label i describes position i in each
		// series.
		charts.setLabels(field.getItemLabels().toArray(new String[0]));
		charts.setSeries(constructSeries(field.getChartItems()));
		
		// Colours are overridden only when the field's array is non-empty. A null or empty array
		// keeps the library's default colours.
		if ( ArrayUtils.isNotEmpty(field.getColors()) )
			charts.setColors(field.getColors());
		
		// A grid is always set. Row colours are added only when grid colouring is enabled, and the
		// whole grid is hidden when showGrid is false.
		Grid grid = GridBuilder.get().build();
		if( field.isEnableGridColor() ) {
			grid.setRow(RowBuilder.get()
					.withOpacity(field.getGridColorOpacity())
					.withColors(field.getGridColor())
					.build());
		}
		if ( !field.isShowGrid() ) {
			grid.setShow(false);
		}
		charts.setGrid(grid);
		// The subtitle is optional, and like the title it is treated as a message key.
		if ( StringUtils.isNotEmpty(field.getSubTitle()) ) {
			charts.setSubtitle(TitleSubtitleBuilder.get()
					.withText(MessageSourceHelper.getMessage(field.getSubTitle()))
					.withAlign(Align.left)
					.build());
		}
		
		
		// A legend is configured only when alignment is not none, and its alignment is mapped
		// through HorizontalAlign.valueOf by name. With none, the chart keeps the library's
		// default legend.
		if ( !field.getLegendAlignType().equals(LegendAlignType.none)) {
			charts.setLegend(LegendBuilder.get()
					.withMarkers(MarkersBuilder.get()
							.withColors(this.colors)
							.build())
					.withHorizontalAlign(HorizontalAlign.valueOf(field.getLegendAlignType().name()))
					.build());
		}
		// The x-axis data type is mapped to XAxisType by enum name, so the constant names must
		// match exactly.
		XAxis xAxis = XAxisBuilder.get()
				.withType(
						XAxisType.valueOf(field.getXAxisDataType().name())
						)
				.build();
		// Unlike the chart title, the axis titles are passed through as literal text and are not
		// translated.
		if (StringUtils.isNotEmpty(field.getXAxisTitle())) {
			xAxis.setTitle(TitleBuilder.get()
					.withText(field.getXAxisTitle())
					.build());
		}
		// The x-axis border is always hidden, whatever the field settings are.
		xAxis.setAxisBorder(AxisBorderBuilder.get()
				.withShow(false)
				.build());
		if (!field.isShowXAxisLabel())
			xAxis.setLabels(LabelsBuilder.get().withShow(false).build());
		charts.setXaxis(xAxis);
		YAxis yAxis = YAxisBuilder.get().withOpposite(field.getYAxisOpposite()).build();
		if (!field.isShowYAxisLabel())
			yAxis.setLabels(com.github.appreciated.apexcharts.config.yaxis.builder.LabelsBuilder.get().withShow(false).build());
		if ( StringUtils.isNotEmpty(field.getYAxisTitle())) {
			yAxis.setTitle(com.github.appreciated.apexcharts.config.yaxis.builder.TitleBuilder.get().withText(field.getYAxisTitle()).build());
		}
		// Exactly one y-axis is configured, built from the field's opposite, label and title
		// settings.
		charts.setYaxis(new YAxis[]{yAxis});
		// The formatter string is applied only to the y value in the tooltip, and only when it is
		// non-empty.
		if ( StringUtils.isNotEmpty(field.getTooltipFormatter())) {
			charts.setTooltip(TooltipBuilder.get()
					.withY(YBuilder.get()
							.withFormatter(field.getTooltipFormatter())
							.build())
					.build());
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
	public int getOrder() {
		return FieldProviderPriority.APEX_CHART.getOrder();
	}

	@Override
	public void setComponentValue(ApexCharts component, String value) {
		
	}

	@Override
	public void setReadonly(ApexCharts component) {
		
	}

}
