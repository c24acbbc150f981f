/*
 * Builds an admin list page of per-date board statistics, titled by the subclass's getStatName.
 * initializeSearchForm and getEntityList each build a board selector from a board search that the
 * subclass defines through getBoardSelectorSearchForm. The default search window runs from seven
 * days back to today. collectEntityListData sends the form to statBoards, turns each returned row
 * into a list record and plots article and comment counts as two line series over the row dates,
 * under the "chart" property. The create, view, update and remove hooks return null.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class AbstractBoardStatisticEntityService extends AbstractAdminEntityService<BoardStatSearchForm> {

    /**
     * Source of the per-date statistic rows fetched in collectEntityListData.
     */
    protected final CmsBoardStatisticClientService clientService;

    /**
     * Used only by createBoardSelector to list the boards offered in the selector.
     */
    protected final BoardClientService boardClientService;

    public AbstractBoardStatisticEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                               @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                               @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                               @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager,
                                               @Qualifier("rcmCmsBoardStatisticClientService") CmsBoardStatisticClientService clientService,
                                               @Qualifier("rcmBoardClientService") BoardClientService boardClientService) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.clientService = clientService;
        this.boardClientService = boardClientService;
    }

    /**
     * Selector key for "no particular board"; it is both the first option and the preset value.
     */
    private static String BOARD_SELECT_ALL = "ALL";

    @Override
    public BoardStatSearchForm initializeSearchForm() {

        // Builds a full selector, including a board search call, to read its preset value.
        ComboField boardSelector =  createBoardSelector();

        // The window is computed on each call, so it always ends on the current day and starts
        // seven days earlier.
        BoardStatSearchForm searchForm = new BoardStatSearchForm()
                .withDateAt(LocalDate.now().minusDays(7))
                .withDateAtUntil(LocalDate.now());

        // A board identifier is set only for a non-null selector whose value is not ALL. A null
        // selector, from a failed or empty board search, leaves the identifier unset.
        if(boardSelector != null && !StringUtils.equals(boardSelector.getValue(), BOARD_SELECT_ALL)) {
            searchForm.withBoardIdentifier(boardSelector.getValue());
        }
        return searchForm;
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
        return BoardStatDTO.class;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The search form must already be on the list; a form of another type makes this cast
        // throw ClassCastException.
        BoardStatSearchForm searchForm = (BoardStatSearchForm) entityList.getSearchForm();

        ResponseListWrapper<BoardStatDTO, BoardStatSearchForm> data = clientService.statBoards(searchForm);
        // On a service error the list is returned with the message and no records or chart.
        if(data.isError()) return entityList.withError(data.getError().getMessage());

        // Adopts the search form the service returned; the total count is set even when no rows
        // came back.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        if(CollectionUtils.isNotEmpty(data.getList())) {

            // Column names are read once and applied to every row's record.
            List<String> propertyNames = getHeaderFieldPropertyNames();

            List<String> dates = new ArrayList<>();
            List<Integer> articleCounts = new ArrayList<>();
            List<Integer> commentCounts = new ArrayList<>();

            // Each row adds one date label plus one article count and one comment count, so index
            // i of all three lists describes the same row.
            for(BoardStatDTO dto : data.getList()) {
                CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames.toArray(new String[]{}));

                dates.add(dto.getDateAt());
                articleCounts.add(dto.getArticleCount());
                commentCounts.add(dto.getCommentCount());
                entityList.addRecord(record);
            }

            // The two series share the date labels. For example, rows d1 (4 articles, 2 comments)
            // and d2 (1, 0) give labels [d1, d2], an article series [4, 1] and a comment series
            // [2, 0]. Series names come from message keys, and zoom and data labels are off.
            LineChartField chartField = new LineChartField("chart").withLineChartType(LineChartType.line)
                    .withEnableZoom(false).withEnableDataLabel(false)
                    .withName(entityList.getTitle()).withItemLabels(dates)
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("BoardStat_ArticleCount"), articleCounts.toArray(new Integer[]{})))
                    .addChartItems(new ChartItem(MessageSourceHelper.getMessage("BoardStat_CommentCount"), commentCounts.toArray(new Integer[]{})))
                    .withxAxisDataType(XAxisDataType.categories).withLegendAlignType(LegendAlignType.center);

            entityList.addProperty("chart", chartField);
        }
        return entityList;
    }

    /**
     * Subclasses decide which boards the selector lists.
     */
    protected abstract BoardSearchForm getBoardSelectorSearchForm();

    /**
     * The options are ALL first, then one entry per board in the order the board search returns
     * them.
     */
    protected ComboField createBoardSelector() {
        ComboField field = new ComboField().withPropertyName("boardIdentifier").withName("Board_Selector").withRequired(true);

        LinkedHashMap<String, String> options = new LinkedHashMap<>();

        // Inserted before any board, so the LinkedHashMap shows it as the first option.
        options.put(BOARD_SELECT_ALL, "전체");

        ResponseListWrapper<BoardDTO, BoardSearchForm> boardList = boardClientService.searchBoards(getBoardSelectorSearchForm());
        // Returns null, dropping the ALL option as well, when the board search fails or finds no
        // boards; both callers check for null.
        if(boardList.isError() || CollectionUtils.isEmpty(boardList.getList())) return null;
        for(BoardDTO dto : boardList.getList()) {
            // option key is "<serviceId>||<boardId>"
            String key = dto.getServiceId() + "||" + dto.getId();

            // The board name is looked up as a message key for the label. A repeated key replaces
            // the earlier label but keeps that entry's original position.
            options.put(key, MessageSourceHelper.getMessage(dto.getName()));
        }
        field.setOptions(options);
        // Preset to ALL, so every new selector starts without a specific board chosen.
        field.setValue(BOARD_SELECT_ALL);
        return field;
    }

    protected abstract String getStatName();

    @Override
    public EntityList getEntityList(BoardStatSearchForm searchForm) {
        EntityList entityList = super.getEntityList(searchForm);

        // Each call runs its own board search through createBoardSelector.
        ComboField boardSelector = createBoardSelector();

        // When the selector is null the page simply has no board filter.
        if(boardSelector != null) entityList.addSearchField(new HeaderField(-1, boardSelector));

        // The filter panel is shown expanded, all rows come on one page, and condition operators
        // are hidden.
        entityList.setFilterCollapsed(false);
        entityList.setEnablePaging(false);
        entityList.setTitle(getStatName());
        entityList.setShowConditionOperator(false);
        return entityList;
    }
}
