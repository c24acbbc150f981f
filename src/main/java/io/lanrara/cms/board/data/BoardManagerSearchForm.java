/*
 * Narrows a manager search to one board, by id or by alias; both with-methods return the form for
 * chaining, and either value may stay null.
 */
package io.lanrara.cms.board.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * BoardManagerSearchForm
 */
@Getter
@Setter
public class BoardManagerSearchForm extends SearchForm<BoardManagerSearchForm> {
    private Long boardId;
    private String boardAlias;

    public BoardManagerSearchForm withBoardId(Long boardId) {
        this.boardId = boardId;
        return this;
    }

    public BoardManagerSearchForm withBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
        return this;
    }
}
