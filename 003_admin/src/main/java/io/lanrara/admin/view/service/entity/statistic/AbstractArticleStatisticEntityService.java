/*
 * Builds an admin list screen of per-article statistics. getEntityList adds a required
 * statistic-type combo and a date filter, turns paging off and sets the subclass's title.
 * collectEntityListData then fetches rows for the list's search form from the board statistic
 * client, adds each row as a table record, and turns the title and count pairs into one horizontal
 * bar chart stored under the "chart" property. On a client error, only the error message is set
 * and no records or chart are added. Subclasses supply the title through getStatName.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.board.data.ArticleStatDTO;
import io.lanrara.cms.board.data.ArticleStatSearchForm;
import io.lanrara.cms.statistic.type.ArticleStatType;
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

public abstract class AbstractArticleStatisticEntityService extends AbstractAdminEntityService<ArticleStatSearchForm>
{
    /**
     * Statistic client injected by bean name; collectEntityListData calls statArticles on it.
     */
    protected @Resource(name = "rcmCmsBoardStatisticClientService") CmsBoardStatisticClientService service;

    /**
     * This operation and the next three do no work and return null without reading their
     * arguments.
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

    /**
     * ArticleStatDTO is also the element type of the rows that statArticles returns and that are
     * copied into records below.
     */
    public Class<?> getMetadataEntityClass()
    {
        return ArticleStatDTO.class;
    }

    /**
     * Used as the list title, and through entityList.getTitle() also as the chart name and its
     * single series name.
     */
    protected abstract String getStatName();

    @Override
    public EntityList getEntityList(ArticleStatSearchForm searchForm)
    {
        // The base class builds the list first, and the statistic-specific search fields and
        // display options are layered on top.
        EntityList entityList = super.getEntityList(searchForm);

        ComboField articleStatTypeField = createArticleStatTypeField();
        entityList.addSearchField(new HeaderField(-1, articleStatTypeField));

        DateField dateAtField = new DateField().withPropertyName("dateAt").withName("ArticleStat_DateAt");
        entityList.addSearchField(new HeaderField(10, dateAtField));

        entityList.setFilterCollapsed(false);
        // Paging is turned off. The title set next is read back later by collectEntityListData, so
        // getEntityList must run before it.
        entityList.setEnablePaging(false);
        entityList.setTitle(getStatName());
        entityList.setShowConditionOperator(false);
        return entityList;
    }

    public EntityList collectEntityListData(EntityList entityList)
    {
        // The list's search form must be an ArticleStatSearchForm, or this cast throws
        // ClassCastException.
        ArticleStatSearchForm searchForm = (ArticleStatSearchForm) entityList.getSearchForm();

        ResponseListWrapper<ArticleStatDTO, ArticleStatSearchForm> data = service.statArticles(searchForm);
        // On error the list is returned with only the message, and its search form and total count
        // stay as they were.
        if (data.isError())
        {
            return entityList.withError(data.getError().getMessage());
        }

        // The form returned by the client replaces the submitted one before the rows are added.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        // Titles are added in the same order as the counts so that label i matches value i.
        List<String> articleTitles = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();

        // On a null or empty list, no records and no "chart" property are added, and only the
        // search form and total count are updated.
        if (CollectionUtils.isNotEmpty(data.getList()))
        {
            // Property names are resolved once, outside the loop, and reused for every record.
            String[] propertyNames = getHeaderFieldPropertyNames().toArray(new String[0]);
            BarChartField barChartField = new BarChartField("chart").withHorizontal(true).withEnableDataLabel(true)
                    .withName(entityList.getTitle()).withxAxisDataType(XAxisDataType.categories).withLegendAlignType(LegendAlignType.center);

            for (ArticleStatDTO articleStatData : data.getList())
            {
                // Each record copies the header-field properties from the DTO, so the table
                // columns match the header fields.
                CollectionRecord record = new CollectionRecord().addFields(articleStatData, propertyNames);

                articleTitles.add(articleStatData.getTitle());
                counts.add(articleStatData.getCount());
                entityList.addRecord(record);
            }
            // One series holds every count, so bar i sits under title i.
            barChartField.addChartItems(new ChartItem(entityList.getTitle(), counts.toArray(new Integer[0])));
            barChartField.setItemLabels(articleTitles);
            // The chart is stored under the same "chart" key that was used as its field name.
            entityList.addProperty("chart", barChartField);
        }
        return entityList;
    }

    /**
     * Builds a required combo with one option per ArticleStatType constant, in declaration order,
     * because LinkedHashMap keeps insertion order. The key is the constant's name, and the label
     * is the message for "ArticleStat_" joined with the constant.
     */
    protected ComboField createArticleStatTypeField()
    {
        ComboField articleStatTypeField = new ComboField().withPropertyName("articleStatType").withName("ArticleStat_articleStatType").withRequired(true);

        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        for (ArticleStatType statType : ArticleStatType.values())
        {
            options.put(statType.name(), MessageSourceHelper.getMessage("ArticleStat_" + statType));
        }

        articleStatTypeField.setOptions(options);
        // READ is the preselected option.
        articleStatTypeField.setValue(ArticleStatType.READ.name());
        return articleStatTypeField;
    }
}
