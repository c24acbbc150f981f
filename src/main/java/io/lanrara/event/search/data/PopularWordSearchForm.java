package io.lanrara.event.search.data;

import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.event.search.service.type.SearchSuggestionType;

import lombok.Getter;
import lombok.Setter;

/**
 * Search conditions of the popular word list. Without a suggestion type it lists popular words
 * (not tags).
 */
@Getter
@Setter
public class PopularWordSearchForm extends SearchForm<PopularWordSearchForm> {
    private SearchSuggestionType searchSuggestionType = SearchSuggestionType.WORD;

    public PopularWordSearchForm withSearchSuggestionType(SearchSuggestionType searchSuggestionType) {
        this.searchSuggestionType = searchSuggestionType;
        return this;
    }
}
