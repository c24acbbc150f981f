/*
 * Builds a popular-word statistics page. getEntityList adds a date search field to the base list
 * and fixes its layout, and collectEntityListData asks the event client for word counts and fills
 * the list. Each returned word becomes a table record and a bar in a horizontal bar chart, with
 * the words as labels and the counts as a single series. Subclasses supply the title through
 * getStatName; getEntityList sets it as the list title, and the chart reuses that title as its
 * name and series name.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.BarChartField;
import io.lanrara.common.presentation.component.field.ChartItem;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.DateField;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.field.chart.LegendAlignType;
import io.lanrara.common.presentation.component.field.chart.XAxisDataType;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.statistic.data.PopularWordStatDTO;
import io.lanrara.event.statistic.data.PopularWordStatSearchForm;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;

public abstract class AbstractPopularWordStatisticEntityService extends AbstractAdminEntityService<PopularWordStatSearchForm> {

  /**
   * Injected by bean name; collectEntityListData is its only caller here.
   */
  @Resource(name = "rcmEventClientService")
  protected EventClientService service;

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
  //</editor-fold>

  //<editor-fold desc="collectEntityListData">

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    // The cast assumes the list carries a PopularWordStatSearchForm; any other form type throws
    // ClassCastException.
    PopularWordStatSearchForm searchForm = (PopularWordStatSearchForm) entityList.getSearchForm();
    ResponseListWrapper<PopularWordStatDTO, PopularWordStatSearchForm> data = this.service.statPopularWords(searchForm);
    // On error only the message is set, and no records or chart are added.
    if (data.isError()) {
      return entityList.withError(data.getError().getMessage());
    }
    // The search form from the response replaces the one that was sent, so the list keeps what the
    // response returned.
    entityList.setSearchForm(data.getSearchForm());
    entityList.withTotalCount(data.getTotalCount());
    List<String> words = new ArrayList<>();
    List<Integer> counts = new ArrayList<>();
    // With no words the list keeps the total count but gets no records and no chart.
    if (CollectionUtils.isNotEmpty(data.getList())) {
      // The property names are converted to an array once, outside the loop, and each record then
      // copies the same DTO fields.
      String[] propertyNames = this.getHeaderFieldPropertyNames().toArray(new String[0]);
      BarChartField chartField = new BarChartField("chart")
        .withHorizontal(true)
        .withEnableDataLabel(true)
        .withName(entityList.getTitle())
        .withxAxisDataType(XAxisDataType.categories)
        .withLegendAlignType(LegendAlignType.center);
      // The counts form one chart series, so the horizontal chart draws one bar per word. For
      // example, a=5 and b=3 give the series [5, 3] with labels [a, b].
      for (PopularWordStatDTO dto : data.getList()) {
        CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames);
        words.add(dto.getWord());
        counts.add(dto.getCount());
        entityList.addRecord(record);
      }
      // Both the single series and the chart name take the list's title.
      chartField.addChartItems(new ChartItem(entityList.getTitle(), counts.toArray(new Integer[0])));
      // Labels are set only after the loop, because they are collected in the same pass and must
      // follow the count order.
      chartField.setItemLabels(words);
      entityList.addProperty("chart", chartField);
    }
    return entityList;
  }

  @Override
  public EntityList getEntityList(PopularWordStatSearchForm searchForm) {
    // Adds to the base list a date search field on dateAt at header order 10, keeps the filter
    // open, turns paging off, sets the title from getStatName and hides the condition operator.
    EntityList entityList = super.getEntityList(searchForm);
    DateField dateAt = new DateField()
      .withPropertyName("dateAt")
      .withName("ArticleStat_DateAt");
    entityList.addSearchField(new HeaderField(10, dateAt));
    entityList.setFilterCollapsed(false);
    entityList.setEnablePaging(false);
    entityList.setTitle(getStatName());
    entityList.setShowConditionOperator(false);
    return entityList;
  }

  /**
   * Returns the list title, which the chart also uses as its name.
   */
  protected abstract String getStatName();
  //</editor-fold>
}
