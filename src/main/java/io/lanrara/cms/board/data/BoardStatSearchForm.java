package io.lanrara.cms.board.data;

import io.lanrara.common.web.request.data.SearchForm;

import java.time.LocalDate;

/**
 * The days (dateAt to dateAtUntil) and the board ("serviceId||boardId") of the board statistics.
 * They are the search values of the statistics screen's filter, so the filter shows them and sets
 * them.
 */
public class BoardStatSearchForm extends SearchForm<BoardStatSearchForm> {

    public LocalDate getDateAt() {
        return getValue("dateAt") instanceof LocalDate date ? date : null;
    }

    public void setDateAt(LocalDate dateAt) {
        setSearchValues("dateAt", dateAt);
    }

    public LocalDate getDateAtUntil() {
        return getValue("dateAtUntil") instanceof LocalDate date ? date : null;
    }

    public void setDateAtUntil(LocalDate dateAtUntil) {
        setSearchValues("dateAtUntil", dateAtUntil);
    }

    public String getBoardIdentifier() {
        return getSearchValue("boardIdentifier");
    }

    public void setBoardIdentifier(String boardIdentifier) {
        setSearchValues("boardIdentifier", boardIdentifier);
    }

    public BoardStatSearchForm withDateAt(LocalDate dateAt) {
        setDateAt(dateAt);
        return this;
    }

    public BoardStatSearchForm withDateAtUntil(LocalDate dateAtUntil) {
        setDateAtUntil(dateAtUntil);
        return this;
    }

    public BoardStatSearchForm withBoardIdentifier(String boardIdentifier) {
        setBoardIdentifier(boardIdentifier);
        return this;
    }
}
