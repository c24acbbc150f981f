/*
 * Turns customer registration statistics from the customer stat client into an admin entity list
 * with one table row per entry and a line chart. Subclasses fetch a ResponseListWrapper for their
 * own period and pass it to getRegisterStatEntityList. That method copies either the error, or the
 * search form and total count, onto the list, and calls setCustomerRegisterDailyStat only when
 * rows exist. setCustomerRegisterDailyStat walks the rows once, adding a record per row and
 * collecting each row's date label and five per-channel counts into parallel lists, which become
 * the chart's x-axis labels and five series.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.ChartItem;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.LineChartField;
import io.lanrara.common.presentation.component.field.chart.LegendAlignType;
import io.lanrara.common.presentation.component.field.chart.LineChartType;
import io.lanrara.common.presentation.component.field.chart.XAxisDataType;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.customer.statistics.data.CustomerRegisterStatDTO;
import io.lanrara.endpoint.customer.CustomerStatClientService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;

public abstract class AbstractCustomerRegisterStatEntityService<S extends SearchForm> extends AbstractAdminEntityService<S> {
  /**
   * Injected by bean name, so a bean must be registered under exactly this name; subclasses call
   * it to fetch the statistics for their period.
   */
  @Resource(name = "rcmCustomerStatClientService")
  protected CustomerStatClientService clientService;

  //<editor-fold desc="Un Necessary">
  @Override
  protected EntityOperationResult updateEntity(EntityForm entityForm) {
    return null;
  }

  @Override
  protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
    return null;
  }

  @Override
  protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
    return null;
  }

  @Override
  protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
    return null;
  }

  /**
   * Subclasses may override this, as the monthly service does to supply its own metadata type.
   */
  @Override
  public Class<?> getMetadataEntityClass() {
    return CustomerRegisterStatDTO.class;
  }
  //</editor-fold>

  protected EntityList getRegisterStatEntityList(EntityList entityList, ResponseListWrapper data) {
    // On error the list gets only the error message; its search form, total count and rows are
    // left as they were.
    if (data.isError()) {
      return entityList.withError(data.getError().getMessage());
    }
    entityList.setSearchForm(data.getSearchForm());
    entityList.withTotalCount(data.getTotalCount());
    // CollectionUtils.isNotEmpty is false for both null and empty lists, so in either case the
    // list gets no rows and no chart property.
    if (CollectionUtils.isNotEmpty(data.getList())) {
      setCustomerRegisterDailyStat(entityList, data.getList());
    }
    return entityList;
  }

  protected void setCustomerRegisterDailyStat(EntityList entityList, List<CustomerRegisterStatDTO> list) {
    // The header property names decide which DTO fields each table record copies.
    List<String> propertyNames = this.getHeaderFieldPropertyNames();
    // These six lists stay parallel: index i in each belongs to the i-th DTO, so labels and series
    // line up. For example, two rows with dates d1 and d2 and All counts 4 and 6 give labels [d1,
    // d2] and the All series [4, 6].
    List<String> dates = new ArrayList<>();
    List<Integer> all = new ArrayList<>();
    List<Integer> pc = new ArrayList<>();
    List<Integer> mobile = new ArrayList<>();
    List<Integer> mobileApp = new ArrayList<>();
    List<Integer> unidentified = new ArrayList<>();
    for (CustomerRegisterStatDTO dto : list) {
      CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames.toArray(new String[0]));
      dates.add(dto.getDateAt());
      all.add(dto.getAll());
      pc.add(dto.getPc());
      mobile.add(dto.getMobile());
      mobileApp.add(dto.getMobileApp());
      unidentified.add(dto.getUnidentified());
      entityList.addRecord(record);
    }
    // Five series share the date labels, in the order All, PC, Mobile, Mobile app and
    // Unidentified, and each series name is looked up by message key.
    LineChartField chartField = new LineChartField("chart")
      .withLineChartType(LineChartType.line)
      .withEnableZoom(false)
      .withEnableDataLabel(false)
      .withName(entityList.getTitle())
      .withItemLabels(dates)
      .addChartItems(new ChartItem[]{new ChartItem(MessageSourceHelper.getMessage("CustomerRegisterStat_All"), all.toArray(new Integer[0]))})
      .addChartItems(new ChartItem[]{new ChartItem(MessageSourceHelper.getMessage("CustomerRegisterStat_Pc"), pc.toArray(new Integer[0]))})
      .addChartItems(new ChartItem[]{new ChartItem(MessageSourceHelper.getMessage("CustomerRegisterStat_Mobile"), mobile.toArray(new Integer[0]))})
      .addChartItems(new ChartItem[]{new ChartItem(MessageSourceHelper.getMessage("CustomerRegisterStat_MobileApp"), mobileApp.toArray(new Integer[0]))})
      .addChartItems(new ChartItem[]{new ChartItem(MessageSourceHelper.getMessage("CustomerRegisterStat_Unidentified"), unidentified.toArray(new Integer[0]))})
      .withxAxisDataType(XAxisDataType.categories)
      .withLegendAlignType(LegendAlignType.center);
    // The chart is stored under the key "chart", the same key the popular word service uses.
    entityList.addProperty("chart", chartField);
  }
}
