package io.lanrara.event.search.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * Search conditions of the searches of one popular word.
 */
@Getter
@Setter
public class PopularWordCountSearchForm extends SearchForm<PopularWordCountSearchForm> {
    private Long popularWordId;

    public PopularWordCountSearchForm withPopularWordId(Long popularWordId) {
        this.popularWordId = popularWordId;
        return this;
    }
}
