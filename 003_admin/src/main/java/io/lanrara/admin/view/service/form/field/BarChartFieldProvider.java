/*
 * Turns BarChartField definitions into display-only BarChart components for the form framework in
 * AbstractFieldProvider. create builds the chart from the field's own total count and items. The
 * chart takes no user input, so getInputValue returns null and the reset, validation and read-only
 * hooks do nothing. Provider order comes from FieldProviderPriority.BAR_CHART.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.theme.metronic.module.BarChart;
import io.lanrara.common.presentation.component.field.BarChartField;
import io.lanrara.common.presentation.component.field.Field;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class BarChartFieldProvider extends AbstractFieldProvider<BarChart, List<BarChartField.ChartItem>> {

    /**
     * Marker value handed to the base class through getDistinctFieldAttribute.
     */
    private static final String FIELD_ATTRIBUTE = "barChartField";

    @Override
    protected String getDistinctFieldAttribute() {
        return FIELD_ATTRIBUTE;
    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        return field instanceof BarChart;
    }

    @Override
    protected void resetFormValues(BarChart field) {

    }

    @Override
    protected String getInputValue(BarChart field) {
        // A chart has no input to read, so every chart reports null.
        return null;
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field instanceof BarChartField;
    }


    @Override
    protected BarChart create(Field<?, ?> field, List<BarChartField.ChartItem> defaultValue) {
        // The cast holds only for fields that canHandleCreate accepted. Other Field types would
        // throw ClassCastException. defaultValue is ignored because the items come from the field
        // itself.
        BarChartField chartField = (BarChartField) field;
        BarChart chart = new BarChart(chartField.getTotalCount(), chartField.getChartItems());
        return chart;
    }

    @Override
    public void setInvalid(BarChart field, String errorMessage) {

    }

    @Override
    public void resetValidation(BarChart field) {

    }

    @Override
    public void setReadonly(BarChart component) {

    }

    @Override
    public int getOrder() {
        return FieldProviderPriority.BAR_CHART.getOrder();
    }




}
