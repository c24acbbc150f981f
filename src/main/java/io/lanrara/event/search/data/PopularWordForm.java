/*
 * Holds the input of a popular word create or change request, built by chained with* calls. It has
 * PopularTagForm's fields plus searchSuggestionType, and no id, active flag or timestamps.
 */
package io.lanrara.event.search.data;

import io.lanrara.event.search.service.type.PopularWordType;
import io.lanrara.event.search.service.type.SearchSuggestionType;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * Request to create a popular word of a tenant, or change the one with the same word.
 */
@Getter
@Setter
public class PopularWordForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String word;

    /**
     * No default here, unlike PopularWordSearchForm's WORD; a form built without
     * withSearchSuggestionType carries null.
     */
    private SearchSuggestionType searchSuggestionType;

    private PopularWordType popularWordType;

    /**
     * Boxed, so an unset flag stays null rather than false.
     */
    private Boolean suggested;

    private String tenantAlias;

    private BigDecimal priority;

    /**
     * Sets one field and returns this form, e.g. new
     * PopularWordForm().withWord(w).withPriority(p); the other with* methods do the same.
     */
    public PopularWordForm withWord(String word) {
        this.word = word;
        return this;
    }

    public PopularWordForm withSearchSuggestionType(SearchSuggestionType searchSuggestionType) {
        this.searchSuggestionType = searchSuggestionType;
        return this;
    }

    public PopularWordForm withPopularWordType(PopularWordType popularWordType) {
        this.popularWordType = popularWordType;
        return this;
    }

    public PopularWordForm withSuggested(Boolean suggested) {
        this.suggested = suggested;
        return this;
    }

    public PopularWordForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public PopularWordForm withPriority(BigDecimal priority) {
        this.priority = priority;
        return this;
    }
}
