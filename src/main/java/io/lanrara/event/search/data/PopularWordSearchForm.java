package io.lanrara.event.search.data;

import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.event.search.service.type.SearchSuggestionType;

import lombok.Getter;
import lombok.Setter;

/**
 * PopularWordSearchForm
 */
@Getter
@Setter
public class PopularWordSearchForm extends SearchForm<PopularWordSearchForm> {
    private SearchSuggestionType searchSuggestionType;

    public PopularWordSearchForm withSearchSuggestionType(SearchSuggestionType searchSuggestionType) {
        this.searchSuggestionType = searchSuggestionType;
        return this;
    }
}
