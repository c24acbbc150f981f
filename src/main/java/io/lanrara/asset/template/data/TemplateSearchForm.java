package io.lanrara.asset.template.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * TemplateSearchForm
 */
public class TemplateSearchForm extends SearchForm<TemplateSearchForm> {
}
