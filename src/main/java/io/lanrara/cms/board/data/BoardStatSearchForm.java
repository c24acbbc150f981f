package io.lanrara.cms.board.data;

import io.lanrara.common.web.request.data.SearchForm;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * BoardStatSearchForm
 */
@Getter
@Setter
public class BoardStatSearchForm extends SearchForm<BoardStatSearchForm> {
    private LocalDate dateAt;
    private LocalDate dateAtUntil;
    private String boardIdentifier;

    public BoardStatSearchForm withDateAt(LocalDate dateAt) {
        this.dateAt = dateAt;
        return this;
    }

    public BoardStatSearchForm withDateAtUntil(LocalDate dateAtUntil) {
        this.dateAtUntil = dateAtUntil;
        return this;
    }

    public BoardStatSearchForm withBoardIdentifier(String boardIdentifier) {
        this.boardIdentifier = boardIdentifier;
        return this;
    }
}
