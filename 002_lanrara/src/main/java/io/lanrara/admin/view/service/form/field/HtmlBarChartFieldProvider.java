/*
 * Shows an HtmlBarChart, a display-only field built from the model field's total count and chart
 * items. There is nothing to enter, so the reset, set-value, validation and read-only hooks do
 * nothing, and getInputValue returns null. Matching relies on HtmlBarChartField for creation and
 * on HtmlBarChart for reading.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.theme.metronic.module.HtmlBarChart;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.HtmlBarChartField;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class HtmlBarChartFieldProvider extends AbstractFieldProvider<HtmlBarChart, List<HtmlBarChartField.ChartItem>> {

  private static final String FIELD_ATTRIBUTE = "htmlBarChartField";

  @Override
  protected String getDistinctFieldAttribute() {
    return FIELD_ATTRIBUTE;
  }

  @Override
  protected boolean canHandleGetValue(Component field) {
    return field instanceof HtmlBarChart;
  }

  @Override
  protected void resetFormValues(HtmlBarChart field) {

  }

  @Override
  protected String getInputValue(HtmlBarChart field) {
    // Always null, because the chart gives no text value to submit.
    return null;
  }

  @Override
  protected boolean canHandleCreate(Field<?, ?> field) {
    return field instanceof HtmlBarChartField;
  }

  @Override
  protected HtmlBarChart create(Field<?, ?> field, List<HtmlBarChartField.ChartItem> defaultValue) {
    var chartField = (HtmlBarChartField) field;
    // The default value is ignored; the chart is drawn from the field's own count and items.
    return new HtmlBarChart(chartField.getTotalCount(), chartField.getChartItems());
  }

  @Override
  protected void setComponentValue(HtmlBarChart component, List<HtmlBarChartField.ChartItem> value) {

  }

  @Override
  public void setInvalid(HtmlBarChart field, String errorMessage) {

  }

  @Override
  public void resetValidation(HtmlBarChart field) {

  }

  @Override
  public void setReadonly(HtmlBarChart component) {

  }

  @Override
  public int getOrder() {
    // Uses BAR_CHART (2000).
    return FieldProviderPriority.BAR_CHART.getOrder();
  }
}
