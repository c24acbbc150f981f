package io.lanrara.tenant.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * SiteSearchForm
 */
public class SiteSearchForm extends SearchForm<SiteSearchForm> {
}
