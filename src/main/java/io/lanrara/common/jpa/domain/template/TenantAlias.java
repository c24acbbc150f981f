package io.lanrara.common.jpa.domain.template;

/**
 * A record that carries the alias of its tenant. The implementing class holds the field.
 *
 * @param <T> the implementing class
 */
public interface TenantAlias<T> {

    String getTenantAlias();

    void setTenantAlias(String tenantAlias);
}
