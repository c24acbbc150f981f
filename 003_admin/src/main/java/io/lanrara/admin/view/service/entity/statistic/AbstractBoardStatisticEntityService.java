/*
 * Builds an admin list screen of dated statistics for one selected board. Both
 * initializeSearchForm and getEntityList build a board selector by searching boards with the
 * subclass's search form; the first board found becomes the default value. The search form starts
 * on the range from seven days ago to today. collectEntityListData fetches rows from the statistic
 * client, adds each as a record, and draws a line chart with an article-count series and a
 * comment-count series over the row dates.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardSearchForm;
import io.lanrara.cms.board.data.BoardStatDTO;
import io.lanrara.cms.board.data.BoardStatSearchForm;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.ChartItem;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.field.LineChartField;
import io.lanrara.common.presentation.component.field.chart.LegendAlignType;
import io.lanrara.common.presentation.component.field.chart.LineChartType;
import io.lanrara.common.presentation.component.field.chart.XAxisDataType;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CmsBoardStatisticClientService;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractBoardStatisticEntityService extends AbstractAdminEntityService<BoardStatSearchForm>
{
    /**
     * The first client serves the statistics; the second serves the board list behind the
     * selector.
     */
    protected @Resource(name = "rcmCmsBoardStatisticClientService") CmsBoardStatisticClientService clientService;
    protected @Resource(name = "rcmBoardClientService") BoardClientService boardClientService;

    @Override
    public BoardStatSearchForm initializeSearchForm()
    {
        // The selector is built here only to read its default value, which costs one board search;
        // getEntityList builds it again.
        ComboField boardSelector = createBoardSelector();
        // dateAt is today minus 7 days and dateAtUntil is today. When no boards are found, the
        // selector is null and the board identifier stays null.
        return new BoardStatSearchForm().withDateAt(LocalDate.now().minusDays(7L)).withDateAtUntil(LocalDate.now())
                .withBoardIdentifier(boardSelector != null ? boardSelector.getValue() : null);
    }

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

    /**
     * BoardStatDTO is also the element type of the rows returned by statBoards.
     */
    public Class<?> getMetadataEntityClass()
    {
        return BoardStatDTO.class;
    }

    public EntityList collectEntityListData(EntityList entityList)
    {
        // The list's search form must be a BoardStatSearchForm, or this cast throws
        // ClassCastException.
        BoardStatSearchForm searchForm = (BoardStatSearchForm) entityList.getSearchForm();

        ResponseListWrapper<BoardStatDTO, BoardStatSearchForm> data = clientService.statBoards(searchForm);
        // On error only the message is set, and the search form and total count are left
        // unchanged.
        if (data.isError())
        {
            return entityList.withError(data.getError().getMessage());
        }

        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        // On a null or empty list, no records and no chart are added.
        if (CollectionUtils.isNotEmpty(data.getList()))
        {
            List<String> propertyNames = getHeaderFieldPropertyNames();

            // These three lists are filled in one pass, so index i in each refers to the same row.
            // The chart's date labels and both series rely on that alignment.
            List<String> dates = new ArrayList<>();
            List<Integer> articleCounts = new ArrayList<>();
            List<Integer> commentCounts = new ArrayList<>();


            for (BoardStatDTO boardStatData : data.getList())
            {
                CollectionRecord record = new CollectionRecord().addFields(boardStatData, propertyNames.toArray(new String[0]));

                dates.add(boardStatData.getDateAt());
                articleCounts.add(boardStatData.getArticleCount());
                commentCounts.add(boardStatData.getCommentCount());

                entityList.addRecord(record);
            }

            // The chart is built after the loop because its item labels are the collected dates.
            // Zoom and data labels are off, and the name is the title set in getEntityList.
            LineChartField lineChartField = new LineChartField("chart").withLineChartType(LineChartType.line).withEnableZoom(false)
                    .withEnableDataLabel(false).withName(entityList.getTitle()).withItemLabels(dates);
            // Series names come from message keys, so each count list is shown under a translated
            // legend entry.
            lineChartField
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("BoardStat_ArticleCount"), articleCounts.toArray(new Integer[0])));
            lineChartField
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("BoardStat_CommentCount"), commentCounts.toArray(new Integer[0])));
            lineChartField.withxAxisDataType(XAxisDataType.categories).withLegendAlignType(LegendAlignType.center);

            entityList.addProperty("chart", lineChartField);

        }
        return entityList;
    }

    /**
     * The subclass decides which boards the selector offers.
     */
    protected abstract BoardSearchForm getBoardSelectorSearchForm();

    /**
     * Returns null when the board search fails or finds nothing. getEntityList then leaves the
     * field out, and initializeSearchForm leaves the identifier null.
     */
    protected ComboField createBoardSelector()
    {
        ComboField boardSelector = new ComboField().withPropertyName("boardIdentifier").withName("Board_Selector").withRequired(true);
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        ResponseListWrapper<BoardDTO, BoardSearchForm> boardsResult = boardClientService.searchBoards(getBoardSelectorSearchForm());
        if (boardsResult.isError() || CollectionUtils.isEmpty(boardsResult.getList()))
        {
            return null;
        }
        String firstKey = null;
        for (BoardDTO boardDTO : boardsResult.getList())
        {
            // option key has the form "serviceId||boardId"; the first board is the default selection
            String value = boardDTO.getServiceId() + "||" + boardDTO.getId();
            // Only the first key is kept. It can never be empty, because every key contains "||".
            if (StringUtils.isEmpty(firstKey))
            {
                firstKey = value;
            }
            // The board name is used as a message key. A repeated key replaces the label but keeps
            // its first position, because LinkedHashMap keeps insertion order on re-put.
            options.put(value, MessageSourceHelper.getMessage(boardDTO.getName()));
        }
        boardSelector.setOptions(options);
        boardSelector.setValue(firstKey);
        return boardSelector;
    }

    /**
     * Becomes the list title, and through getTitle() also the chart name.
     */
    protected abstract String getStatName();

    @Override
    public EntityList getEntityList(BoardStatSearchForm searchForm)
    {
        EntityList entityList = super.getEntityList(searchForm);

        // A fresh selector, and so a fresh board search, is made on every call. When it is null
        // the screen has no board filter.
        ComboField boardSelector = createBoardSelector();
        if (boardSelector != null)
        {
            entityList.addSearchField(new HeaderField(-1, boardSelector));
        }

        entityList.setFilterCollapsed(false);
        entityList.setEnablePaging(false);
        entityList.setTitle(getStatName());
        entityList.setShowConditionOperator(false);
        return entityList;
    }
}
