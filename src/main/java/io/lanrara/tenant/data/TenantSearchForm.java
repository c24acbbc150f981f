/*
 * Search form for tenants that adds an alias filter to SearchForm's own fields.
 */
package io.lanrara.tenant.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * TenantSearchForm
 */
@Getter
@Setter
public class TenantSearchForm extends SearchForm<TenantSearchForm> {
    private String alias;
}
