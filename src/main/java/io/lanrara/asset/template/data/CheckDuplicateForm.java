/*
 * Holds a tenant alias and a template path; each with method sets one of them and returns this, so
 * both can be set in one chained call.
 */
package io.lanrara.asset.template.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CheckDuplicateForm
 */
@Getter
@Setter
public class CheckDuplicateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    private String templatePath;

    public CheckDuplicateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public CheckDuplicateForm withTemplatePath(String templatePath) {
        this.templatePath = templatePath;
        return this;
    }
}
