/*
 * Defines the two suggestion kinds as EnumType constants, each built from an order, a type code,
 * an English name, a description and a message key.
 */
package io.lanrara.event.search.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kind of search suggestion: a popular word or a popular tag.
 */
public class SearchSuggestionType extends EnumType<SearchSuggestionType> {

    public static final SearchSuggestionType WORD = new SearchSuggestionType(1, "WORD", "Word", "인기 검색어", "global.type.search.suggestion.word");
    public static final SearchSuggestionType TAG = new SearchSuggestionType(2, "TAG", "Tag", "인기 태그", "global.type.search.suggestion.tag");

    public SearchSuggestionType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    /**
     * Private, so other code creates values only through the five-argument constructor.
     */
    private SearchSuggestionType() {
    }
}
