package io.lanrara.template.data;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * UpdateTemplateForm
 */
@Getter
@Setter
public class UpdateTemplateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    private Long id;

    private String name;

    private String description;

    private String templatePath;

    private String sourceCode;

    private Map<String, String> attributes;

    public UpdateTemplateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public UpdateTemplateForm withId(Long id) {
        this.id = id;
        return this;
    }

    public UpdateTemplateForm withName(String name) {
        this.name = name;
        return this;
    }

    public UpdateTemplateForm withDescription(String description) {
        this.description = description;
        return this;
    }

    public UpdateTemplateForm withTemplatePath(String templatePath) {
        this.templatePath = templatePath;
        return this;
    }

    public UpdateTemplateForm withSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
        return this;
    }
}
