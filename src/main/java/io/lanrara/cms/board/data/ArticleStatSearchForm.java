package io.lanrara.cms.board.data;

import io.lanrara.common.web.request.data.SearchForm;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * The days (dateAt to dateAtUntil), the count ranked by (articleStatType) and the service of the
 * article ranking. The days and the count are the search values of the ranking screen's filter, so
 * the filter shows them and sets them.
 */
public class ArticleStatSearchForm extends SearchForm<ArticleStatSearchForm> {
    @Getter
    @Setter
    private String serviceId;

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

    public String getArticleStatType() {
        return getSearchValue("articleStatType");
    }

    public void setArticleStatType(String articleStatType) {
        setSearchValues("articleStatType", articleStatType);
    }

    public ArticleStatSearchForm withDateAt(LocalDate dateAt) {
        setDateAt(dateAt);
        return this;
    }

    public ArticleStatSearchForm withDateAtUntil(LocalDate dateAtUntil) {
        setDateAtUntil(dateAtUntil);
        return this;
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
