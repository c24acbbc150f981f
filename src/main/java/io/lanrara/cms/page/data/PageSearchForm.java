package io.lanrara.cms.page.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * PageSearchForm
 */
@Getter
@Setter
public class PageSearchForm extends SearchForm<PageSearchForm> {
}
