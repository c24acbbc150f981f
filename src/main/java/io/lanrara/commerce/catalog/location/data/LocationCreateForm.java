/*
 * Adds the create-only alias and the tenant alias to the shared location values; each with-method
 * sets one field and returns this form.
 */
package io.lanrara.commerce.catalog.location.data;

import lombok.Getter;
import lombok.Setter;

/**
 * Request to create a location of a tenant.
 */
@Getter
@Setter
public class LocationCreateForm extends AbstractLocationForm {
    private String alias;

    private String tenantAlias;

    public LocationCreateForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public LocationCreateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }
}
