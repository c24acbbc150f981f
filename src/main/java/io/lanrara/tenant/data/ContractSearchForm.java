/*
 * Search criteria for contracts by alias, on top of SearchForm's shared fields. withAlias returns
 * this for chaining.
 */
package io.lanrara.tenant.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * ContractSearchForm
 */
@Getter
@Setter
public class ContractSearchForm extends SearchForm<ContractSearchForm> {
    private String alias;

    public ContractSearchForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }
}
