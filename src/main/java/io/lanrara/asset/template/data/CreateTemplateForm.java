/*
 * Holds a template's values: tenant, name, description, source code, path and attributes. The with
 * methods each set one field and return this for chaining. Attributes has no with method, so it
 * can be set only through its Lombok setter.
 */
package io.lanrara.asset.template.data;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * CreateTemplateForm
 */
@Getter
@Setter
public class CreateTemplateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    private String name;

    private String description;

    private String sourceCode;

    private String templatePath;

    /**
     * Stays null unless setAttributes is called.
     */
    private Map<String, String> attributes;

    public CreateTemplateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public CreateTemplateForm withName(String name) {
        this.name = name;
        return this;
    }

    public CreateTemplateForm withDescription(String description) {
        this.description = description;
        return this;
    }

    public CreateTemplateForm withSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
        return this;
    }

    public CreateTemplateForm withTemplatePath(String templatePath) {
        this.templatePath = templatePath;
        return this;
    }
}
