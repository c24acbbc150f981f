/*
 * Search criteria for translations, filtering by locale code and key name on top of what
 * SearchForm carries.
 */
package io.lanrara.common.i18n.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * Search criteria of translations.
 */
@Getter
@Setter
public class TranslateSearchForm extends SearchForm<TranslateSearchForm> {

    private static final long serialVersionUID = 1L;

    private String localeCode;

    private String name;

    /**
     * Returns this form so criteria chain, e.g. withLocaleCode("ko").withName(key).
     */
    public TranslateSearchForm withLocaleCode(String localeCode) {
        this.localeCode = localeCode;
        return this;
    }

    public TranslateSearchForm withName(String name) {
        this.name = name;
        return this;
    }
}
