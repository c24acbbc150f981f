/*
 * Builds a horizontal bar chart as an HTML table, entirely inside the constructor. It loads a
 * wrapper template and fills one copy of an item template per chart item with name, description,
 * count text and a bar sized to the item's rate. Each item's rows are moved into one shared table,
 * which goes into the wrapper's "table_div". With no items, a message div takes the table's place.
 */
package io.lanrara.admin.view.theme.metronic.module;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.field.HtmlBarChartField;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@Tag("div")
public class HtmlBarChart extends Div {

	/**
	 * Wrapper template; root and tableDiv are read from it, and the finished root is appended to
	 * this div last.
	 */
	private TemplateResourceParser parser = new TemplateResourceParser("templates/fields/bar_chart.htm");
	private Div root ;
	private Div tableDiv;
	private int totalCount;
	private List<HtmlBarChartField.ChartItem> chartItems;

	public HtmlBarChart(int totalCount, List<HtmlBarChartField.ChartItem> chartItems) {
		this.root = (Div) parser.getComponent();
		this.tableDiv = (Div) parser.getComponentByTemplateId("table_div");
		this.totalCount = totalCount;
		this.chartItems = chartItems;
		// Covers both a null and an empty list.
		if(CollectionUtils.isEmpty(chartItems)) {
			Div contents = ComponentHelper.div(tableDiv, "py-10", "flex-row");
			contents.setText(MessageSourceHelper.getMessage("BarChart_NoItems"));
		} else {
			Element table = new TemplateResourceParser("<table class='table table-row-dashed table-row-gray-200 align-middle gs-0 gy-4' template-id='table_top'></table>",false).getElementByTemplateId("table_top");
			for(HtmlBarChartField.ChartItem item : chartItems) {
				// The rate is printed as given, not computed from count and total: rate 25, count
				// 5, total 20 gives "25% (5/20)".
				String itemCountInfo = item.getRate() + "% (" + item.getCount() + "/" + totalCount + ")";
				// A fresh parser per item, so each item's template ids resolve to its own copy.
				TemplateResourceParser itemParser= new TemplateResourceParser("templates/fields/bar_chart_item.htm");
				itemParser.setText("item_name", item.getName());
				itemParser.setText("item_description", item.getDescription());
				itemParser.setText("item_count", itemCountInfo);
				Div bar = (Div) itemParser.getComponentByTemplateId("item_bar");
				// The width is a share of the bar's container, so rate 25 becomes "25%".
				bar.getStyle().set("width", item.getRate() + "%");
				// move the rows of the item template into the shared table
				table.appendChild(itemParser.getContents().get(0).getChild(0).getChildren().toArray(Element[]::new));
			}
			tableDiv.getElement().appendChild(table);
		}
		getElement().appendChild(root.getElement());
	}
}
