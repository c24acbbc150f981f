package io.lanrara.cms.board.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * BoardSearchForm
 */
@Getter
@Setter
public class BoardSearchForm extends SearchForm<BoardSearchForm> {
    private String serviceAlias;
    private String boardAlias;
    private String alias;

    public BoardSearchForm withServiceAlias(String serviceAlias) {
        this.serviceAlias = serviceAlias;
        return this;
    }

    public BoardSearchForm withBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
        return this;
    }

    public BoardSearchForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }
}
