package io.lanrara.cms.board.data;

import io.lanrara.common.web.request.data.SearchForm;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * ArticleStatSearchForm
 */
@Getter
@Setter
public class ArticleStatSearchForm extends SearchForm<ArticleStatSearchForm> {
    private LocalDate dateAt;
    private LocalDate dateAtUntil;
    private String articleStatType;
    private String serviceId;

    public ArticleStatSearchForm withDateAt(LocalDate dateAt) {
        this.dateAt = dateAt;
        return this;
    }

    public ArticleStatSearchForm withDateAtUntil(LocalDate dateAtUntil) {
        this.dateAtUntil = dateAtUntil;
        return this;
    }

    public ArticleStatSearchForm withArticleStatType(String articleStatType) {
        this.articleStatType = articleStatType;
        return this;
    }

    public ArticleStatSearchForm withServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }
}
