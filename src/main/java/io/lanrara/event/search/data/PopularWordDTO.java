package io.lanrara.event.search.data;

import io.lanrara.event.search.service.type.SearchSuggestionType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * PopularWordDTO
 */
@Getter
@Setter
public class PopularWordDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    private SearchSuggestionType searchSuggestionType;
}
