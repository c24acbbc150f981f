package io.lanrara.cms.board.data;

import io.lanrara.common.web.request.data.DateRangeSearchForm;

/**
 * The days (dateAt to dateAtUntil) and the board ("serviceId||boardId") of the board statistics.
 * They are the search values of the statistics screen's filter, so the filter shows them and sets
 * them.
 */
public class BoardStatSearchForm extends DateRangeSearchForm<BoardStatSearchForm> {

    public String getBoardIdentifier() {
        return getSearchValue("boardIdentifier");
    }

    public void setBoardIdentifier(String boardIdentifier) {
        setSearchValues("boardIdentifier", boardIdentifier);
    }

    public BoardStatSearchForm withBoardIdentifier(String boardIdentifier) {
        setBoardIdentifier(boardIdentifier);
        return this;
    }
}
