/*
 * Field group search criteria: those of SearchForm plus a name, which withName sets before
 * returning the form for chaining.
 */
package io.lanrara.cms.page.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * FieldGroupSearchForm
 */
@Getter
@Setter
public class FieldGroupSearchForm extends SearchForm<FieldGroupSearchForm> {
    private String name;

    public FieldGroupSearchForm withName(String name) {
        this.name = name;
        return this;
    }
}
