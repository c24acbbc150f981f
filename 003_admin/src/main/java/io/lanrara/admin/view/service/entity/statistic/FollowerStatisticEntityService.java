/*
 * Builds the admin list page for follower-count statistics, showing each result as a table row and
 * as one bar in a horizontal bar chart. initializeSearchForm gives a default range from seven days
 * ago to today. getEntityList adds a date search field and turns paging off. collectEntityListData
 * sends the list's search form to the remote profile statistic client, and on success copies the
 * echoed search form, the total count, the records and the chart into the same EntityList. The
 * create, view, update and remove hooks return null.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.statistic.data.FollowerStatDTO;
import io.lanrara.cms.statistic.data.FollowerStatSearchForm;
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
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.CmsProfileStatisticClientService;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 팔로워 수를 카운트한 통계를 추출한다.
 * </pre>
 */
@Service
public class FollowerStatisticEntityService extends AbstractAdminEntityService<FollowerStatSearchForm> {

    /**
     * Injected by bean name; statFollowers on this client is the only data source the list uses.
     */
    @Resource(name = "rcmCmsProfileStatisticClientService")
    protected CmsProfileStatisticClientService service;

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
    public Class<?> getMetadataEntityClass() {
        return FollowerStatDTO.class;
    }

    @Override
    public FollowerStatSearchForm initializeSearchForm() {
        // Both bounds come from the current date, so the default window covers the last seven days
        // up to and including today.
        return new FollowerStatSearchForm()
            .withDateAt(LocalDate.now().minusDays(7))
            .withDateAtUntil(LocalDate.now());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.RANK_STAT_FOLLOWER;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast expects the list to carry a FollowerStatSearchForm; any other form type throws
        // ClassCastException here.
        FollowerStatSearchForm searchForm = (FollowerStatSearchForm) entityList.getSearchForm();
        ResponseListWrapper<FollowerStatDTO, FollowerStatSearchForm> data = service.statFollowers(searchForm);
        // On error the list comes back with just the message, with no records, total count or
        // chart added.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        // The list keeps the search form returned with the response, so the page shows the
        // conditions the results were actually built from.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        List<String> nicknames = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        // For a null or empty result the total count is still set, but no rows and no "chart"
        // property are added.
        if (!CollectionUtils.isEmpty(data.getList())) {
            // The header field property names decide which DTO properties each record copies, so
            // rows match the list's columns.
            String[] propertyNames = getHeaderFieldPropertyNames().toArray(new String[0]);
            // Nicknames serve as categories on the category axis, and data labels show each count
            // on its bar.
            BarChartField chartField = new BarChartField("chart").withHorizontal(true).withEnableDataLabel(true)
                .withName(entityList.getTitle())
                .withxAxisDataType(XAxisDataType.categories)
                .withLegendAlignType(LegendAlignType.center);
            // Each DTO gives one table row and one value of the single chart series, in the order
            // returned, labelled by nickname.
            for (FollowerStatDTO dto : data.getList()) {
                CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames);
                nicknames.add(dto.getNickname());
                counts.add(dto.getCount());
                entityList.addRecord(record);
            }
            // A single series named after the list title; for example, counts 5, 3 and 1 become
            // one ChartItem holding [5, 3, 1].
            chartField.addChartItems(new ChartItem(entityList.getTitle(), counts.toArray(new Integer[0])));
            // Labels are set after the loop so they line up by index with the counts.
            chartField.setItemLabels(nicknames);
            // Stored under the same "chart" key as the field's own name.
            entityList.addProperty("chart", chartField);
        }
        return entityList;
    }

    @Override
    public EntityList getEntityList(FollowerStatSearchForm searchForm) {
        EntityList entityList = super.getEntityList(searchForm);
        // The search field is bound to the form's "dateAt" property and labelled with the
        // "ArticleStat_DateAt" message key.
        DateField dateAt = new DateField().withPropertyName("dateAt").withName("ArticleStat_DateAt");
        entityList.addSearchField(new HeaderField(10, (Field) dateAt));
        entityList.setFilterCollapsed(false);
        // With paging off, the table shows every returned row, the same rows the chart draws.
        entityList.setEnablePaging(false);
        entityList.setShowConditionOperator(false);
        return entityList;
    }
}
