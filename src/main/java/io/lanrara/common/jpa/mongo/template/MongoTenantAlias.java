package io.lanrara.common.jpa.mongo.template;

/**
 * A MongoDB document that carries the alias of its tenant. The implementing class holds the field.
 */
public interface MongoTenantAlias {

    String getTenantAlias();

    void setTenantAlias(String tenantAlias);
}
