package io.lanrara.common.jpa.domain.template;

/**
 * A record that belongs to one tenant, named by its alias. The implementing class holds the field.
 *
 * @param <T> the implementing class
 */
public interface TenantAware<T> {

    String getTenantAlias();

    void setTenantAlias(String tenantAlias);
}
