package io.lanrara.event.statistic.data;

import io.lanrara.common.web.request.data.SearchForm;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * PopularWordStatSearchForm
 */
@Getter
@Setter
public class PopularWordStatSearchForm extends SearchForm<PopularWordStatSearchForm> {
    private LocalDate dateAt;

    private LocalDate dateAtUntil;

    private String searchSuggestionType;

    public PopularWordStatSearchForm withDateAt(LocalDate dateAt) {
        this.dateAt = dateAt;
        return this;
    }

    public PopularWordStatSearchForm withDateAtUntil(LocalDate dateAtUntil) {
        this.dateAtUntil = dateAtUntil;
        return this;
    }

    public PopularWordStatSearchForm withSearchSuggestionType(String searchSuggestionType) {
        this.searchSuggestionType = searchSuggestionType;
        return this;
    }
}
