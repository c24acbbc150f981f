package io.lanrara.tenant.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * Search of sites; a tenant id limits it to that tenant's sites.
 */
@Getter
@Setter
public class SiteSearchForm extends SearchForm<SiteSearchForm> {
    private static final long serialVersionUID = 1L;

    private Long tenantId;

    public SiteSearchForm withTenantId(Long tenantId) {
        this.tenantId = tenantId;
        return this;
    }
}
