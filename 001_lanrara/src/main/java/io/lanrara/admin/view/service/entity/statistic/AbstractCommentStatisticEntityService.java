/*
 * Builds an admin list page of comment statistics, titled by the subclass's getStatName.
 * getEntityList adds a required comment-stat-type combo and a date filter and turns paging off.
 * collectEntityListData sends the list's search form to statComments and copies each returned row
 * into a list record. It also draws one horizontal bar per row, labelled with the row's content
 * shortened for display. The create, view, update and remove hooks return null.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.board.data.CommentStatDTO;
import io.lanrara.cms.board.data.CommentStatSearchForm;
import io.lanrara.cms.statistic.type.CommentStatType;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.BarChartField;
import io.lanrara.common.presentation.component.field.ChartItem;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.DateField;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.field.chart.LegendAlignType;
import io.lanrara.common.presentation.component.field.chart.XAxisDataType;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.CmsBoardStatisticClientService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class AbstractCommentStatisticEntityService extends AbstractAdminEntityService<CommentStatSearchForm> {

    /**
     * Client that answers statComments; protected so subclasses can use it.
     */
    protected final CmsBoardStatisticClientService service;

    /**
     * The qualifiers pick the rcm-prefixed beans; the first four are handed to the base class.
     */
    public AbstractCommentStatisticEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                                 @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                                 @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                                 @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager,
                                                 @Qualifier("rcmCmsBoardStatisticClientService") CmsBoardStatisticClientService service) {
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
    protected EntityOperationResult removeEntity(CollectionField<?> selectedItems, List<String> ids) {
        return null;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        // Reports CommentStatDTO, the type the statistic client returns its rows as.
        return CommentStatDTO.class;
    }

    /**
     * Subclasses supply the page title, which is also used as the chart name and its single series
     * name.
     */
    protected abstract String getStatName();

    @Override
    public EntityList getEntityList(CommentStatSearchForm searchForm) {
        EntityList entityList = super.getEntityList(searchForm);

        // The stat-type combo is required and comes preset, as built in
        // createCommentStatTypeField.
        ComboField commentStatTypeField = createCommentStatTypeField();

        entityList.addSearchField(new HeaderField(-1, commentStatTypeField));

        // The date filter reuses the ArticleStat_DateAt message key, so it gets the same label as
        // on the article statistics page.
        DateField dateAtField = new DateField().withPropertyName("dateAt").withName("ArticleStat_DateAt");

        entityList.addSearchField(new HeaderField(10, dateAtField));

        // The filter panel is shown expanded, all rows come unpaged, and condition operators are
        // hidden.
        entityList.setFilterCollapsed(false);
        entityList.setEnablePaging(false);
        entityList.setTitle(getStatName());
        entityList.setShowConditionOperator(false);
        return entityList;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The search form must already be on the list; a form of another type makes this cast
        // throw ClassCastException.
        CommentStatSearchForm searchForm = (CommentStatSearchForm) entityList.getSearchForm();

        ResponseListWrapper<CommentStatDTO, CommentStatSearchForm> data = service.statComments(searchForm);

        // On a service error the list is returned with the message and no records or chart.
        if(data.isError()) return entityList.withError(data.getError().getMessage());

        // Adopts the search form the service returned in place of the one sent.
        entityList.setSearchForm(data.getSearchForm());

        // The total count is set even when the result is empty, while the chart needs at least one
        // row.
        entityList.withTotalCount(data.getTotalCount());

        // Both lists are filled in row order, so contents[i] is the label of counts[i].
        List<String> contents = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(data.getList())) {

            // Column names are read once and reused for each record.
            String[] propertyNames = getHeaderFieldPropertyNames().toArray(new String[]{});

            // Horizontal bars with value labels and category axis data, named after the list
            // title.
            BarChartField chartField = new BarChartField("chart").withHorizontal(true).withEnableDataLabel(true)
                    .withName(entityList.getTitle()).withxAxisDataType(XAxisDataType.categories)
                    .withLegendAlignType(LegendAlignType.center);

            for(CommentStatDTO dto : data.getList()) {
                CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames);

                // shorten long comment content for the chart label
                String content = record.getField("content").getValue();
                // Text longer than 10 characters keeps its first 9 plus "...", so a 15-character
                // text becomes a 12-character label, while a 10-character text stays unchanged.
                // StringUtils.length counts null as 0, so null content is left as null.
                if(StringUtils.length(content) > 10) content = StringUtils.left(content, 9)+"...";

                contents.add(content);
                counts.add(dto.getCount());

                // The shortened text names the bar's label. The record still holds the full
                // content, since only the local variable was changed.
                entityList.addRecord(record);
            }
            // One series named after the list title; for example, counts 7 and 2 give values [7,
            // 2].
            chartField.addChartItems(new ChartItem(entityList.getTitle(), counts.toArray(new Integer[]{})));
            chartField.setItemLabels(contents);
            entityList.addProperty("chart", chartField);
        }
        return entityList;
    }

    /**
     * Offers only FEEDBACK and COMMENT, in that order, with FEEDBACK preselected and a choice
     * required. Labels come from message keys built as "CommentStat_" plus the constant's
     * toString.
     */
    protected ComboField createCommentStatTypeField() {
        ComboField field = new ComboField().withPropertyName("commentStatType").withName("CommentStaT_COMMENTStatType").withRequired(true);

        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        options.put(CommentStatType.FEEDBACK.name(), MessageSourceHelper.getMessage("CommentStat_"+CommentStatType.FEEDBACK));
        options.put(CommentStatType.COMMENT.name(), MessageSourceHelper.getMessage("CommentStat_"+CommentStatType.COMMENT));

        field.setOptions(options);
        field.setValue(CommentStatType.FEEDBACK.name());
        return field;
    }
}
