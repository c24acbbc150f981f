/*
 * Input for creating a tenant contract: alias, tenant alias, title, content, taxonomy, whether it
 * is required, a priority and a contract type. Each with-method sets one field and returns this
 * for chaining. contractType has no with-method and is set through the Lombok setter.
 */
package io.lanrara.tenant.data;

import io.lanrara.tenant.service.type.ContractType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * ContractCreateForm
 */
@Getter
@Setter
public class ContractCreateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String alias;

    private String tenantAlias;

    private String title;

    private String content;

    private String taxonomy;

    /**
     * required and priority are boxed, so null can stand for a value not given, distinct from
     * false or 0.
     */
    private Boolean required;

    private Integer priority;

    private ContractType contractType;

    public ContractCreateForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public ContractCreateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public ContractCreateForm withTitle(String title) {
        this.title = title;
        return this;
    }

    public ContractCreateForm withContent(String content) {
        this.content = content;
        return this;
    }

    public ContractCreateForm withTaxonomy(String taxonomy) {
        this.taxonomy = taxonomy;
        return this;
    }

    public ContractCreateForm withRequired(Boolean required) {
        this.required = required;
        return this;
    }

    public ContractCreateForm withPriority(Integer priority) {
        this.priority = priority;
        return this;
    }
}
