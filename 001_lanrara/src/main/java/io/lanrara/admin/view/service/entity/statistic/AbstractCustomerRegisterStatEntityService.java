/*
 * Turns customer registration statistics from a remote response into an admin list view, where
 * each statistics row becomes both a table record and one point in a five-series line chart.
 * Subclasses pick the search form type and fetch the data through the shared client service, then
 * pass the response to getRegisterStatEntityList. That method checks for an error and copies
 * paging data onto the list. It then hands any rows to setCustomerRegisterDailyStat, which fills
 * the records and the chart property on the same EntityList.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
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
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.customer.statistics.data.CustomerRegisterStatDTO;
import io.lanrara.endpoint.customer.CustomerStatClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * S is the search form type passed up to AbstractAdminEntityService; it must be a FieldsSearchForm
 * so the response's form can be stored back on the list.
 */
public abstract class AbstractCustomerRegisterStatEntityService<S extends FieldsSearchForm> extends AbstractAdminEntityService<S> {

  /**
   * Client for customer statistics calls, kept protected for subclasses; nothing in this class
   * calls it.
   */
  protected final CustomerStatClientService clientService;

  public AbstractCustomerRegisterStatEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager, @Qualifier("rcmCustomerStatClientService") CustomerStatClientService clientService) {
    super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
    this.clientService = clientService;
  }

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
   * Columns are described by CustomerRegisterStatDTO, the same row type whose getters feed the
   * records and the chart.
   */
  @Override
  public Class<?> getMetadataEntityClass() {
    return CustomerRegisterStatDTO.class;
  }

  protected EntityList getRegisterStatEntityList(EntityList entityList, ResponseListWrapper data) {
    // On an error, the list returned by withError comes back at once, with no search form, count,
    // records or chart set.
    if (data.isError()) {
      return entityList.withError(data.getError().getMessage());
    }
    // The search form carried in the response replaces the list's own form, and the total count is
    // taken from the response rather than from the size of the row list.
    entityList.setSearchForm((FieldsSearchForm) data.getSearchForm());
    entityList.withTotalCount(data.getTotalCount());

    // A null or empty row list leaves the list with no records and no chart property at all.
    if (CollectionUtils.isNotEmpty(data.getList())) {
      setCustomerRegisterDailyStat(entityList, data.getList());
    }
    return entityList;
  }

  /**
   * Rows are read in the given order, and item i of every series matches label i. For example,
   * rows dated A and B with all counts 10 and 4 give labels [A, B] and an All series [10, 4]; Pc,
   * Mobile, MobileApp and Unidentified are built the same way from their getters.
   */
  protected void setCustomerRegisterDailyStat(EntityList entityList, List<CustomerRegisterStatDTO> list) {
    // 통계 데이터 설정
    List<String> headerFields = getHeaderFieldPropertyNames();
    // These parallel lists hold the x-axis labels and one list per chart series, and each grows by
    // exactly one entry per row.
    List<String> itemLabels = new ArrayList<>();
    List<Integer> allData = new ArrayList<>();
    List<Integer> pcData = new ArrayList<>();
    List<Integer> mobileData = new ArrayList<>();
    List<Integer> mobileAppData = new ArrayList<>();
    List<Integer> unidentifiedData = new ArrayList<>();

    for (CustomerRegisterStatDTO row : list) {
      // Each record copies from the row only the properties named by the header fields, so records
      // match the list's columns.
      CollectionRecord record = new CollectionRecord().addFields(row, headerFields.toArray(new String[0]));
      itemLabels.add(row.getDateAt());
      allData.add(row.getAll());
      pcData.add(row.getPc());
      mobileData.add(row.getMobile());
      mobileAppData.add(row.getMobileApp());
      unidentifiedData.add(row.getUnidentified());
      entityList.addRecord(record);
    }

    // The chart is built only after the loop, once every series list is complete. It is named
    // after the list's title, treats the dates as x-axis categories, and takes its series names
    // from message keys resolved through MessageSourceHelper.
    LineChartField chartField = new LineChartField("chart")
            .withLineChartType(LineChartType.line)
            .withEnableZoom(false)
            .withEnableDataLabel(false)
            .withName(entityList.getTitle())
            .withItemLabels(itemLabels)
            .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerRegisterStat_All"), allData.toArray(new Integer[0])))
            .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerRegisterStat_Pc"), pcData.toArray(new Integer[0])))
            .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerRegisterStat_Mobile"), mobileData.toArray(new Integer[0])))
            .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerRegisterStat_MobileApp"), mobileAppData.toArray(new Integer[0])))
            .addChartItems(new ChartItem(MessageSourceHelper.getMessage("CustomerRegisterStat_Unidentified"), unidentifiedData.toArray(new Integer[0])))
            .withxAxisDataType(XAxisDataType.categories)
            .withLegendAlignType(LegendAlignType.center);
    // The chart is stored under the key chart, the same name given to the field itself.
    entityList.addProperty("chart", chartField);
  }

}
