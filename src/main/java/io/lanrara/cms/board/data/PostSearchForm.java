/*
 * Search form for posts that narrows the inherited search criteria by BoardType; withBoardType
 * sets it and returns this so it chains.
 */
package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * PostSearchForm
 */
@Getter
@Setter
public class PostSearchForm extends SearchForm<PostSearchForm> {
    private BoardType boardType;

    public PostSearchForm withBoardType(BoardType boardType) {
        this.boardType = boardType;
        return this;
    }
}
