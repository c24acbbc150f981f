/*
 * Builds the dashboard's grid of board cards, one BoardSummary per board alias. The aliases come
 * from the constructor or, when null, from AdminSetting. Rendering first asks
 * DashBoardCacheService for the current tenant's cached item and reuses it when its boards match
 * the requested aliases. Otherwise each board is fetched by alias, its latest articles are
 * searched, and a card is built. The boards and rows that loaded are then written back to the
 * cache for later renders.
 */
package io.lanrara.admin.router.dashboard;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.html.Div;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.router.dashboard.board.BoardSummary;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardIdentifier;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CmsClientHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Tag("div")
public class BoardSummaryView extends Div {
    private static final Logger log = LoggerFactory.getLogger(BoardSummaryView.class);

    /**
     * Passing null makes getBoardSummaries fall back to the dashboard aliases in AdminSetting.
     */
    public BoardSummaryView() {
        this(null);
    }
    public BoardSummaryView(List<String> boardAliases) {
        // The returned div is the outermost wrapper. Cards are added to the innermost row div
        // nested inside it.
        this.add(getBoardSummaries(boardAliases));
    }

    private Div getBoardSummaries(List<String> boardAliases) {
        // Applied to this view itself, not to the returned wrapper.
        this.getElement().getClassList().add("w-100");
        Div boardWrapper = ComponentHelper.div("post d-flex flex-column-fluid");
        Div boardContainer = ComponentHelper.div(boardWrapper, "container-xxl");
        // Cards are added to this div, so they form one responsive row inside container-xxl.
        Div boardSummary = ComponentHelper.div(boardContainer, "row g-5 g-xl-8");
        // Only null is replaced. An empty list stays empty, so the fetch loop runs zero times and
        // an empty item is cached.
        if(boardAliases == null) {
            boardAliases = AdminSetting.getAdminSetting().getDashboardBoardAlias();
        }
        // rowSize is unboxed when passed to getBoardSummary's int parameter, so a null setting
        // throws NullPointerException.
        Integer rowSize = AdminSetting.getAdminSetting().getDashboardBoardRowSize();
        boolean boardSplitView = AdminSetting.getAdminSetting().isDashboardBoardSplitView();

        // Use the cached boards only while they match the requested aliases
        DashboardCacheItem cacheItem = DashBoardCacheService.getDashboardCacheItem();
        if(cacheItem != null) {
            // The comparison ignores order and duplicates. For example, requested ["notice","qna"]
            // matches cached keys {qna, notice}, but ["notice"] does not, and that forces a full
            // reload.
            boolean validateCache = cacheItem.validateBoardAlias(boardAliases);
            if(validateCache) {
                // Cards are added in the requested alias order, not in cache map order.
                for (String boardAlias : boardAliases) {
                    BoardDTO board = cacheItem.getBoards().get(boardAlias);
                    List<BoardSummary.BoardItem> items = cacheItem.getBoardItems().get(boardAlias);
                    BoardSummary summary =
                            this.getBoardSummary(board, items, rowSize, boardSplitView);
                    if(summary != null) {
                        boardSummary.add(summary);
                    }
                }
                // Returning here skips the client calls and the cache write, so the cached item
                // keeps its original expiry.
                return boardWrapper;
            }
        }

        BoardClientService clientService = CmsClientHelper.getBoardClientService();
        ArticleClientService articleClientService = CmsClientHelper.getArticleClientService();
        Map<String, BoardDTO> boards = new HashMap<>();
        Map<String, List<BoardSummary.BoardItem>> boardItems = new HashMap<>();
        for (String boardAlias : boardAliases) {
            // One board lookup per alias, plus one article search per board found.
            ResponseWrapper<BoardDTO> responseBoard = clientService.findBoardByAlias(boardAlias);
            if(!responseBoard.isError() && responseBoard.getData() != null) {
                BoardDTO board = responseBoard.getData();
                BoardIdentifier identifier = board.getBoardIdentifier();
                // The article identifier is derived from the board identifier, which scopes the
                // search to this board.
                ArticleIdentifier articleIdentifier = identifier.createArticleIdentifier();
                // withPageSize(rowSize) caps each board at rowSize articles, the same count that
                // sets the card height.
                ArticleSearchForm searchForm = new ArticleSearchForm()
                        .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                        .withServiceIdentifier(articleIdentifier)
                        .withPageSize(rowSize);

                ResponseListWrapper<ArticleDTO, ArticleSearchForm> articles = articleClientService.searchArticles(searchForm);
                List<BoardSummary.BoardItem> items = new ArrayList<>();
                // On a search error or an empty result, items stays empty and the card shows its
                // no-articles message.
                if(!articles.isError() && !CollectionUtils.isEmpty(articles.getList())) {
                    for (ArticleDTO article : articles.getList()) {
                        items.add(new BoardSummary.BoardItem()
                                        .withId(article.getId())
                                        .withTitle(article.getTitle())
                                        .withName(article.getProfile().getName())
                                        .withDate(article.getCreatedAt()));
                    }
                }
                BoardSummary summary =
                        this.getBoardSummary(board, items, rowSize, boardSplitView);
                boardSummary.add(summary);
                // Only boards that loaded enter the maps. If any alias fails, the cached key set
                // differs from the alias list, so the next render misses the cache and fetches
                // again.
                boards.put(boardAlias, board);
                boardItems.put(boardAlias, items);
            } else {
                log.warn("게시판 " + boardAlias + " 의 데이터를 조회할 수 없습니다.");
                // A null board without an error reaches only the first warning.
                if(responseBoard.isError()) {
                    log.warn(responseBoard.getError().getMessage());
                }
            }
        }
        // Written even when the maps are empty. validateBoardAlias rejects such an item, so it
        // never short-circuits a later render.
        DashBoardCacheService.putCacheItem(boards, boardItems);
        return boardWrapper;
    }

    /**
     * showWriter is fixed at false, so cards built here omit the writer column and give the title
     * col-9. Null or empty items take the constructor without trailing items, which leaves the
     * card's item array empty.
     */
    protected BoardSummary getBoardSummary(BoardDTO board, List<BoardSummary.BoardItem> items, int rowSize, boolean boardSplitView) {
        boolean showWriter = false;

        BoardSummary summary;
        if(CollectionUtils.isEmpty(items)) {
            summary = new BoardSummary(board.getBoardIdentifier(), board.getName(), showWriter, rowSize, boardSplitView);
        } else {
            summary = new BoardSummary(board.getBoardIdentifier(), board.getName(), showWriter, rowSize, boardSplitView, items.toArray(new BoardSummary.BoardItem[0]));
        }

        return summary;
    }
}
