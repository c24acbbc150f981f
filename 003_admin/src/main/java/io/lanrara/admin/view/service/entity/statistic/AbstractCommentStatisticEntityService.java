/*
 * Builds an admin list screen of comment statistics. getEntityList adds a required comment-type
 * combo with two options and a date filter, turns paging off and sets the subclass's title.
 * collectEntityListData fetches rows from the board statistic client, adds each as a record, and
 * draws a single-series horizontal bar chart whose labels are the comment texts, shortened to fit.
 * On a client error, only the error message is set.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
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

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractCommentStatisticEntityService extends AbstractAdminEntityService<CommentStatSearchForm>
{
    /**
     * Statistic client injected by bean name; statComments is the only call made on it here.
     */
    protected @Resource(name = "rcmCmsBoardStatisticClientService") CmsBoardStatisticClientService service;

    /**
     * This operation and the next three do no work and return null.
     */
    protected EntityOperationResult updateEntity(EntityForm entityForm)
    {
        return null;
    }

    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id)
    {
        return null;
    }

    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm)
    {
        return null;
    }

    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids)
    {
        return null;
    }

    public Class<?> getMetadataEntityClass()
    {
        return CommentStatDTO.class;
    }

    /**
     * Used as the list title, and read back as the chart name and its series name.
     */
    protected abstract String getStatName();

    @Override
    public EntityList getEntityList(CommentStatSearchForm searchForm)
    {
        EntityList entityList = super.getEntityList(searchForm);

        ComboField commentStatTypeField = createCommentStatTypeField();
        entityList.addSearchField(new HeaderField(-1, commentStatTypeField));

        // The date filter binds to the search form's "dateAt" property, and its label key is
        // "ArticleStat_DateAt".
        DateField dateAtField = new DateField().withPropertyName("dateAt").withName("ArticleStat_DateAt");
        entityList.addSearchField(new HeaderField(10, dateAtField));

        entityList.setFilterCollapsed(false);
        // Paging is off. The title set next is reused by collectEntityListData, so getEntityList
        // must run first.
        entityList.setEnablePaging(false);
        entityList.setTitle(getStatName());
        entityList.setShowConditionOperator(false);
        return entityList;
    }

    public EntityList collectEntityListData(EntityList entityList)
    {
        // The list's search form must be a CommentStatSearchForm, or this cast throws
        // ClassCastException.
        CommentStatSearchForm searchForm = (CommentStatSearchForm) entityList.getSearchForm();

        ResponseListWrapper<CommentStatDTO, CommentStatSearchForm> data = service.statComments(searchForm);
        if (data.isError())
        {
            // On error the search form and total count are not updated.
            return entityList.withError(data.getError().getMessage());
        }

        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        // Declared outside the if, so both lists stay empty when no rows come back and no chart is
        // built.
        List<String> contents = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(data.getList()))
        {
            // Property names are resolved once and reused for every record.
            String[] propertyNames = getHeaderFieldPropertyNames().toArray(new String[0]);
            BarChartField barChartField = new BarChartField("chart").withHorizontal(true).withEnableDataLabel(true)
                    .withName(entityList.getTitle()).withxAxisDataType(XAxisDataType.categories).withLegendAlignType(LegendAlignType.center);

            for (CommentStatDTO commentStatData : data.getList())
            {
                CollectionRecord record = new CollectionRecord().addFields(commentStatData, propertyNames);

                // shorten long comment texts for the chart label
                String content = record.getField("content").getValue();
                // A 12-character text becomes its first 9 characters plus "...", which is 12
                // characters again. A text of exactly 10 characters is kept. StringUtils.length
                // gives 0 for null, so a null text is kept as null.
                if (StringUtils.length(content) > 10)
                {
                    content = StringUtils.left(content, 9) + "...";
                }
                contents.add(content);
                counts.add(commentStatData.getCount());
                entityList.addRecord(record);
            }
            barChartField.addChartItems(new ChartItem(entityList.getTitle(), counts.toArray(new Integer[0])));
            // Labels are in the same order as the counts of the single series. Shortening can
            // make two labels equal.
            barChartField.setItemLabels(contents);
            entityList.addProperty("chart", barChartField);

        }
        return entityList;
    }

    /**
     * Builds a required combo with exactly two options, FEEDBACK then COMMENT, in that order. Each
     * label comes from "CommentStat_" joined with the constant, and FEEDBACK is preselected.
     */
    protected ComboField createCommentStatTypeField()
    {
        ComboField commentStatTypeField = new ComboField().withPropertyName("commentStatType").withName("CommentStaT_COMMENTStatType")
                .withRequired(true);

        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        options.put(CommentStatType.FEEDBACK.name(), MessageSourceHelper.getMessage("CommentStat_" + CommentStatType.FEEDBACK));
        options.put(CommentStatType.COMMENT.name(), MessageSourceHelper.getMessage("CommentStat_" + CommentStatType.COMMENT));

        commentStatTypeField.setOptions(options);
        commentStatTypeField.setValue(CommentStatType.FEEDBACK.name());
        return commentStatTypeField;
    }
}
