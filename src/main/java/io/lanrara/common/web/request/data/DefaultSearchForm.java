package io.lanrara.common.web.request.data;

/**
 * Search form of lists that need no criteria of their own beyond the common ones and the service
 * mapping (service, service entity, parent) they belong to.
 */
public class DefaultSearchForm extends SearchForm<DefaultSearchForm> {

    private static final long serialVersionUID = 1L;

    private String serviceId;

    private String serviceEntityId;

    private String parentId;

    public DefaultSearchForm withServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public DefaultSearchForm withServiceEntityId(String serviceEntityId) {
        this.serviceEntityId = serviceEntityId;
        return this;
    }

    /**
     * @param parentId id or alias of the parent record; kept as text
     */
    public DefaultSearchForm withParentId(Object parentId) {
        this.parentId = parentId == null ? null : String.valueOf(parentId);
        return this;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceEntityId() {
        return serviceEntityId;
    }

    public String getParentId() {
        return parentId;
    }
}
