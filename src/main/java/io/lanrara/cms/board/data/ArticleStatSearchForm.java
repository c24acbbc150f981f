package io.lanrara.cms.board.data;

import io.lanrara.common.web.request.data.DateRangeSearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * The days (dateAt to dateAtUntil), the count ranked by (articleStatType) and the service of the
 * article ranking. The days and the count are the search values of the ranking screen's filter, so
 * the filter shows them and sets them.
 */
public class ArticleStatSearchForm extends DateRangeSearchForm<ArticleStatSearchForm> {
    @Getter
    @Setter
    private String serviceId;

    public String getArticleStatType() {
        return getSearchValue("articleStatType");
    }

    public void setArticleStatType(String articleStatType) {
        setSearchValues("articleStatType", articleStatType);
    }

    public ArticleStatSearchForm withArticleStatType(String articleStatType) {
        setArticleStatType(articleStatType);
        return this;
    }

    public ArticleStatSearchForm withServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }
}
