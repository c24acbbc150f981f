/*
 * Search conditions for custom options, adding an alias filter to the shared SearchForm.
 */
package io.lanrara.tenant.management.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomOptionSearchForm
 */
@Getter
@Setter
public class CustomOptionSearchForm extends SearchForm<CustomOptionSearchForm> {
    private String alias;

    /**
     * Fluent setter that returns this, so the alias can be set in the same chain that builds the
     * form.
     */
    public CustomOptionSearchForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }
}
