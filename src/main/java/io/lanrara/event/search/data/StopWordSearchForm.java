package io.lanrara.event.search.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * Search criteria for stop words: the word (part of it) and whether it is active; the tenant, paging and sorting come from SearchForm.
 */
@Getter
@Setter
public class StopWordSearchForm extends SearchForm<StopWordSearchForm> {
    private String word;

    private Boolean active;

    public StopWordSearchForm withWord(String word) {
        this.word = word;
        return this;
    }

    public StopWordSearchForm withActive(Boolean active) {
        this.active = active;
        return this;
    }
}
