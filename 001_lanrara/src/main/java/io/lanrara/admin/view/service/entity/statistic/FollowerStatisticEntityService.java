/*
 * Builds the admin ranking of follower counts per profile over a date range. getEntityList takes
 * the parent's list, adds a date search field, and shows everything on one unpaged page with the
 * filter open. collectEntityListData sends the search form to the CMS profile statistics client
 * and adds one table record per returned profile. It then draws a horizontal bar chart of follower
 * counts labelled by nickname. The list's title names both the chart and its single series. The
 * default search spans the last seven days up to today.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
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
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.field.chart.LegendAlignType;
import io.lanrara.common.presentation.component.field.chart.XAxisDataType;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.CmsProfileStatisticClientService;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class FollowerStatisticEntityService extends AbstractAdminEntityService<FollowerStatSearchForm> {

    /**
     * Statistics client set once by the constructor and read only in collectEntityListData.
     */
    protected final CmsProfileStatisticClientService service;

    public FollowerStatisticEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager, @Qualifier("rcmCmsProfileStatisticClientService") CmsProfileStatisticClientService service) {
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
    public Class<?> getMetadataEntityClass() {
        return FollowerStatDTO.class;
    }

    @Override
    public FollowerStatSearchForm initializeSearchForm() {
        // LocalDate.now() uses the system clock in the default time zone. The window runs from
        // seven days back to today, for example from the 8th to the 15th of a month.
        return new FollowerStatSearchForm().withDateAt(LocalDate.now().minusDays(7)).withDateAtUntil(LocalDate.now());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.RANK_STAT_FOLLOWER;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast needs a FollowerStatSearchForm, the type initializeSearchForm produces; another
        // form type fails here.
        final FollowerStatSearchForm searchForm = (FollowerStatSearchForm) entityList.getSearchForm();
        final ResponseListWrapper<FollowerStatDTO, FollowerStatSearchForm> data = service.statFollowers(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        // The echoed form and the response's total count are applied before the rows are checked,
        // so they hold even with no rows.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        // Declared outside the check but only filled and used inside it; with no rows no chart
        // property is added.
        List<String> nicknames = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();

        if (!CollectionUtils.isEmpty(data.getList())) {
            // Converted to an array once and reused for every record.
            final String[] propertyNames = getHeaderFieldPropertyNames().toArray(new String[0]);

            // The chart is built before the loop with horizontal bars and data labels on, so each
            // count is printed beside its bar.
            BarChartField chartField = new BarChartField("chart")
                    .withHorizontal(true)
                    .withEnableDataLabel(true)
                    .withName(entityList.getTitle())
                    .withxAxisDataType(XAxisDataType.categories)
                    .withLegendAlignType(LegendAlignType.center)
            ;

            for (FollowerStatDTO dto : data.getList()) {
                // Each record copies the header property names from its DTO, one table row per
                // profile in response order.
                final CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames);
                nicknames.add(dto.getNickname());
                counts.add(dto.getCount());
                // Each profile adds its count to the single chart series, in response order.

                entityList.addRecord(record);
            }

            // Labels are set only after the loop, when nicknames holds one entry per count in
            // the same order.
            chartField.addChartItems(new ChartItem(entityList.getTitle(), counts.toArray(new Integer[0])));
            chartField.setItemLabels(nicknames);
            // Stored under the "chart" key matching the field's own name.
            entityList.addProperty("chart", chartField);
        }
        return entityList;
    }

    @Override
    public EntityList getEntityList(FollowerStatSearchForm searchForm) {
        final EntityList entityList = super.getEntityList(searchForm);
        // Adds a date filter bound to the dateAt property, labelled by the ArticleStat_DateAt key
        // and wrapped in a HeaderField with 10.
        DateField dateAt = new DateField().withPropertyName("dateAt").withName("ArticleStat_DateAt");
        entityList.addSearchField(new HeaderField(10, dateAt));

        // Filter stays open, paging is off so every returned profile appears, and the condition
        // operator selector is hidden.
        entityList.setFilterCollapsed(false);
        entityList.setEnablePaging(false);
        entityList.setShowConditionOperator(false);
        return entityList;
    }
}
