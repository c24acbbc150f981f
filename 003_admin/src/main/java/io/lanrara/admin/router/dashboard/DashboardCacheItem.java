package io.lanrara.admin.router.dashboard;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.router.dashboard.board.BoardSummary;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.common.cache.data.CacheData;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * Holds a snapshot of dashboard boards and their article rows, both keyed by board alias, as
 * stored per tenant by DashBoardCacheService. Its lifetime is the dashboard refresh minutes from
 * AdminSetting, handed to CacheData at construction.
 */
public class DashboardCacheItem extends CacheData {

    protected Map<String, BoardDTO> boards;
    protected Map<String, List<BoardSummary.BoardItem>> boardItems;

    public DashboardCacheItem(Map<String, BoardDTO> boards, Map<String, List<BoardSummary.BoardItem>> items) {
        // The refresh minutes are read when the item is built, so later setting changes affect
        // only new items.
        super(AdminSetting.getAdminSetting().getDashboardBoardRefreshMinutes());
        this.boards = boards;
        this.boardItems = items;
    }

    /**
     * True only when both maps are non-empty and the board key set equals the distinct requested
     * aliases. The keys of boardItems are not compared separately.
     */
    public boolean validateBoardAlias(List<String> alias) {
        if(!MapUtils.isEmpty(boards) && !MapUtils.isEmpty(boardItems)) {
            return CollectionUtils.isEqualCollection(boards.keySet(), new HashSet<>(alias));
        } else {
            return false;
        }
    }

    public Map<String, BoardDTO> getBoards() {
        return boards;
    }

    public Map<String, List<BoardSummary.BoardItem>> getBoardItems() {
        return boardItems;
    }
}
