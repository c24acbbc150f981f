package io.lanrara.cms.menu.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * MenuItemSearchForm
 */
@Getter
@Setter
public class MenuItemSearchForm extends SearchForm<MenuItemSearchForm> {
}
