package io.lanrara.asset.template.data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A tenant's page template: its source code and the path it is served under.
 */
@Getter
@Setter
public class TemplateDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String tenantAlias;

    private String name;

    private String description;

    private String sourceCode;

    private String templatePath;

    private Map<String, String> attributes;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
