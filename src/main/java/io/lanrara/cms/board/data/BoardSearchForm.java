/*
 * Filters a board search by service alias, board alias, alias or service id; each with-method sets
 * one filter and returns the form so filters chain, and a filter left unset stays null.
 */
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
    /**
     * alias and boardAlias are separate filters, each with its own with-method.
     */
    private String alias;
    private String serviceId;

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

    public BoardSearchForm withServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }
}
