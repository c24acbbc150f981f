package io.lanrara.event.statistic.data;

import io.lanrara.common.web.request.data.SearchForm;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * The days (dateAt to dateAtUntil) and the kind of words (WORD or TAG) of the popular word ranking.
 * The days are the search values of the ranking screen's date filter, so the filter shows them and
 * sets them.
 */
public class PopularWordStatSearchForm extends SearchForm<PopularWordStatSearchForm> {
    @Getter
    @Setter
    private String searchSuggestionType;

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

    public PopularWordStatSearchForm withDateAt(LocalDate dateAt) {
        setDateAt(dateAt);
        return this;
    }

    public PopularWordStatSearchForm withDateAtUntil(LocalDate dateAtUntil) {
        setDateAtUntil(dateAtUntil);
        return this;
    }

    public PopularWordStatSearchForm withSearchSuggestionType(String searchSuggestionType) {
        this.searchSuggestionType = searchSuggestionType;
        return this;
    }
}
