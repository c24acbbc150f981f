/*
 * Menu search criteria: those of SearchForm, plus one menu id, excludeMappingId, to exclude.
 */
package io.lanrara.cms.menu.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * MenuSearchForm
 */
@Getter
@Setter
public class MenuSearchForm extends SearchForm<MenuSearchForm> {
    private Long excludeMappingId;
}
