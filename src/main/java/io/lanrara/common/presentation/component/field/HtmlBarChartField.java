package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A bar chart drawn as an HTML table: per item its share of the total count.
 */
@Getter
@Setter
public class HtmlBarChartField extends Field<HtmlBarChartField, List<HtmlBarChartField.ChartItem>> {

    protected int totalCount;

    protected List<ChartItem> chartItems = new ArrayList<>();

    public HtmlBarChartField() {
        this.type = PresentationFieldType.HTML_BAR_CHART;
        this.readOnly = true;
    }

    @Override
    public List<ChartItem> getObjectValue() {
        return chartItems;
    }

    /**
     * One bar: a name, its count, its percentage of the total and a description.
     */
    @Getter
    @Setter
    public static class ChartItem implements Serializable {

        protected String name;

        protected double rate;

        protected int count;

        protected String description;

        public ChartItem withName(String name) {
            this.name = name;
            return this;
        }

        public ChartItem withRate(double rate) {
            this.rate = rate;
            return this;
        }

        public ChartItem withCount(int count) {
            this.count = count;
            return this;
        }

        public ChartItem withDescription(String description) {
            this.description = description;
            return this;
        }
    }
}
