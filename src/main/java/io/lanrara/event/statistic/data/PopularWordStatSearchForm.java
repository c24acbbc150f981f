package io.lanrara.event.statistic.data;

import io.lanrara.common.web.request.data.DateRangeSearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * The days (dateAt to dateAtUntil) and the kind of words (WORD or TAG) of the popular word ranking.
 * The days are the search values of the ranking screen's date filter, so the filter shows them and
 * sets them.
 */
public class PopularWordStatSearchForm extends DateRangeSearchForm<PopularWordStatSearchForm> {
    @Getter
    @Setter
    private String searchSuggestionType;

    public PopularWordStatSearchForm withSearchSuggestionType(String searchSuggestionType) {
        this.searchSuggestionType = searchSuggestionType;
        return this;
    }
}
