package io.lanrara.common.i18n.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * Search criteria of translations.
 */
public class TranslateSearchForm extends SearchForm<TranslateSearchForm> {

    private static final long serialVersionUID = 1L;
}
