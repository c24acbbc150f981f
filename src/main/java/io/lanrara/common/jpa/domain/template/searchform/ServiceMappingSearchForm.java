package io.lanrara.common.jpa.domain.template.searchform;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * Search of records mapped to a service entity (for example the boards or articles of one group):
 * the search is restricted to the given service entity ids.
 *
 * @param <T> the concrete form, returned by the fluent methods
 */
public abstract class ServiceMappingSearchForm<T extends ServiceMappingSearchForm<T>> extends SearchForm<T> {

    private static final long serialVersionUID = 1L;

    private String[] serviceEntityIds;

    public String[] getServiceEntityIds() {
        return serviceEntityIds;
    }

    public void setServiceEntityIds(String[] serviceEntityIds) {
        this.serviceEntityIds = serviceEntityIds;
    }
}
