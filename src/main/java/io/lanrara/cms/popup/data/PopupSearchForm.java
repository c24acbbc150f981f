/*
 * Adds an alias filter to the shared search form; withAlias sets it and returns this same form so
 * calls chain.
 */
package io.lanrara.cms.popup.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * PopupSearchForm
 */
@Getter
@Setter
public class PopupSearchForm extends SearchForm<PopupSearchForm> {
    private String alias;

    public PopupSearchForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }
}
