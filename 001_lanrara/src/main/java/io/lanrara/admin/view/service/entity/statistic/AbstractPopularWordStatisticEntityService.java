/*
 * Builds a popular-word statistics list for the admin view. getEntityList shapes the list's
 * layout, search field and title. collectEntityListData fetches word counts through the event
 * client service and turns them into table records plus a horizontal bar chart. Both methods work
 * on the same EntityList, whose title comes from getStatName, and the chart and its single series
 * are named from that same title. getStatName is the one abstract hook declared here.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.BarChartField;
import io.lanrara.common.presentation.component.field.ChartItem;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.DateField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.field.chart.LegendAlignType;
import io.lanrara.common.presentation.component.field.chart.XAxisDataType;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.statistic.data.PopularWordStatDTO;
import io.lanrara.event.statistic.data.PopularWordStatSearchForm;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class AbstractPopularWordStatisticEntityService extends AbstractAdminEntityService<PopularWordStatSearchForm> {

  /**
   * Event client that collectEntityListData uses to fetch the word counts.
   */
  protected final EventClientService service;

  public AbstractPopularWordStatisticEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager, @Qualifier("rcmEventClientService") EventClientService service) {
    super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
    this.service = service;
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

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    // The cast expects the list to carry a PopularWordStatSearchForm, matching this class's type
    // parameter.
    PopularWordStatSearchForm searchForm = (PopularWordStatSearchForm) entityList.getSearchForm();
    ResponseListWrapper<PopularWordStatDTO, PopularWordStatSearchForm> data = service.statPopularWords(searchForm);
    // On an error only the message is attached, and the list comes back without records or chart.
    if (data.isError()) {
      return entityList.withError(data.getError().getMessage());
    }
    // The search form and total count from the response are set whether or not any rows came back.
    entityList.setSearchForm((FieldsSearchForm) data.getSearchForm());
    entityList.withTotalCount(data.getTotalCount());
    List<String> words = new ArrayList<>();
    List<Integer> counts = new ArrayList<>();

    // With a null or empty row list the chart is never created, so the list gets neither records
    // nor a chart property.
    if (CollectionUtils.isNotEmpty(data.getList())) {
      // Header property names are computed once, before the loop, and reused for every record.
      String[] propertyNames = getHeaderFieldPropertyNames().toArray(new String[0]);
      // Horizontal bars with value labels; the x-axis categories are the words, which are set
      // after the loop.
      BarChartField chartField = new BarChartField("chart")
              .withHorizontal(true)
              .withEnableDataLabel(true)
              .withName(entityList.getTitle())
              .withxAxisDataType(XAxisDataType.categories)
              .withLegendAlignType(LegendAlignType.center);
      // Each row adds one record and one word/count pair, so words and counts stay the same length
      // and keep the response order.
      for (PopularWordStatDTO dto : data.getList()) {
        CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames);
        words.add(dto.getWord());
        counts.add(dto.getCount());
        entityList.addRecord(record);
      }
      // One series holds every count. For example, two words with counts 5 and 3 give the series
      // [5, 3], and label i names value i.
      chartField.addChartItems(new ChartItem(entityList.getTitle(), counts.toArray(new Integer[0])));
      chartField.setItemLabels(words);
      entityList.addProperty("chart", chartField);
    }

    return entityList;
  }

  @Override
  public EntityList getEntityList(PopularWordStatSearchForm searchForm) {
    // The base list is built first, and the lines below then adjust its search fields and layout.
    EntityList entityList = super.getEntityList(searchForm);
    // Adds a date search field bound to the dateAt property and labelled by the ArticleStat_DateAt
    // message key.
    DateField dateAt = new DateField().withPropertyName("dateAt").withName("ArticleStat_DateAt");
    entityList.addSearchField(new HeaderField(10, (Field) dateAt));
    // The filter panel starts open, paging is turned off and the condition operator selector is
    // hidden.
    entityList.setFilterCollapsed(false);
    entityList.setEnablePaging(false);
    // The title from getStatName is also what collectEntityListData reads as the chart name and
    // series name.
    entityList.setTitle(getStatName());
    entityList.setShowConditionOperator(false);
    return entityList;
  }

  /**
   * Supplies the list title for each concrete popular-word statistic.
   */
  protected abstract String getStatName();
}
