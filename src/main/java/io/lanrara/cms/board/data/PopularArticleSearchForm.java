package io.lanrara.cms.board.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * PopularArticleSearchForm
 */
@Getter
@Setter
public class PopularArticleSearchForm extends SearchForm<PopularArticleSearchForm> {
}
