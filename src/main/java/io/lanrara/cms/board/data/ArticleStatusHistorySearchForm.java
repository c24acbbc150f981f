/*
 * Narrows a status-history search to one article; withArticleId returns the form so calls can be
 * chained, and an unset articleId stays null.
 */
package io.lanrara.cms.board.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * ArticleStatusHistorySearchForm
 */
@Getter
@Setter
public class ArticleStatusHistorySearchForm extends SearchForm<ArticleStatusHistorySearchForm> {
    private Long articleId;

    public ArticleStatusHistorySearchForm withArticleId(Long articleId) {
        this.articleId = articleId;
        return this;
    }
}
