/*
 * Builds an admin list page of article statistics, titled by the subclass's getStatName.
 * getEntityList adds a required stat-type combo and a date filter to the base list and turns
 * paging off. collectEntityListData then sends the list's search form to the board statistic
 * client and copies each returned row into a list record. It feeds the same rows into one
 * horizontal bar chart stored under the "chart" property. The create, view, update and remove
 * hooks all return null and change nothing.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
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

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class AbstractArticleStatisticEntityService extends AbstractAdminEntityService<ArticleStatSearchForm> {

    /**
     * Client that answers statArticles; protected so subclasses can reach it too.
     */
    protected final CmsBoardStatisticClientService service;

    /**
     * The qualifiers pick the rcm-prefixed beans; the first four go straight to the base class.
     */
    public AbstractArticleStatisticEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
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

    /**
     * Reports ArticleStatDTO, the same type the statistic client returns its rows as.
     */
    @Override
    public Class<?> getMetadataEntityClass() {
        return ArticleStatDTO.class;
    }

    /**
     * Subclasses supply the page title, which collectEntityListData also reads back from the list
     * as the chart name and as its single series name.
     */
    protected abstract String getStatName();

    @Override
    public EntityList getEntityList(ArticleStatSearchForm searchForm) {
        // Starts from the base list built for this search form, then adds the two search fields
        // below.
        EntityList entityList = super.getEntityList(searchForm);

        ComboField articleStatTypeField = createArticleStatTypeField();

        entityList.addSearchField(new HeaderField(-1, articleStatTypeField));

        DateField dateAtField = new DateField().withPropertyName("dateAt").withName("ArticleStat_DateAt");

        entityList.addSearchField(new HeaderField(10, dateAtField));

        // The filter panel is shown expanded, all rows arrive in one unpaged list, and condition
        // operators are hidden.
        entityList.setFilterCollapsed(false);
        entityList.setEnablePaging(false);
        entityList.setTitle(getStatName());
        entityList.setShowConditionOperator(false);
        return entityList;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The search form must already be set on the list; a form of another type makes this cast
        // throw ClassCastException.
        ArticleStatSearchForm searchForm = (ArticleStatSearchForm) entityList.getSearchForm();

        ResponseListWrapper<ArticleStatDTO, ArticleStatSearchForm> data = service.statArticles(searchForm);

        // On a service error the list comes back with the error message, and no records or chart
        // are added.
        if(data.isError()) return entityList.withError(data.getError().getMessage());

        // Replaces the list's search form with the one the service returned.
        entityList.setSearchForm(data.getSearchForm());

        // The total count is set even for an empty result, but the chart is only added when rows
        // exist.
        entityList.withTotalCount(data.getTotalCount());

        List<String> articleTitles = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();

        if(CollectionUtils.isNotEmpty(data.getList())) {

            // Column names are looked up once and reused for every row's record.
            String[] propertyNames = getHeaderFieldPropertyNames().toArray(new String[]{});

            // Horizontal bars with value labels and category axis data; the chart's name is the
            // list title.
            BarChartField chartField = new BarChartField("chart").withHorizontal(true).withEnableDataLabel(true)
                    .withName(entityList.getTitle()).withxAxisDataType(XAxisDataType.categories)
                    .withLegendAlignType(LegendAlignType.center);

            // Each row adds a title label and a count, in the same order. Label i therefore names
            // value i of the single chart series.
            for(ArticleStatDTO dto : data.getList()) {
                CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames);

                articleTitles.add(dto.getTitle());
                counts.add(dto.getCount());

                entityList.addRecord(record);
            }
            // One series named after the list title; for example, rows titled A with count 5 and B
            // with count 3 give values [5, 3] under labels [A, B].
            chartField.addChartItems(new ChartItem(entityList.getTitle(), counts.toArray(new Integer[]{})));
            chartField.setItemLabels(articleTitles);
            entityList.addProperty("chart", chartField);
        }
        return entityList;
    }

    /**
     * Offers every ArticleStatType constant in declaration order, which the LinkedHashMap keeps.
     * Keys are enum names, and labels come from message keys built as "ArticleStat_" plus the
     * constant's toString. READ is preselected and a choice is required.
     */
    protected ComboField createArticleStatTypeField() {
        ComboField field = new ComboField().withPropertyName("articleStatType").withName("ArticleStat_articleStatType").withRequired(true);

        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        for(ArticleStatType articleStatType : ArticleStatType.values()) {
            options.put(articleStatType.name(), MessageSourceHelper.getMessage("ArticleStat_"+articleStatType));
        }
        field.setOptions(options);
        field.setValue(ArticleStatType.READ.name());
        return field;
    }
}
