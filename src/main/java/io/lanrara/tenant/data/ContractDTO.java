package io.lanrara.tenant.data;

import io.lanrara.tenant.service.type.ContractType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A contract (terms) of a tenant that its sites ask their members to agree to.
 */
@Getter
@Setter
public class ContractDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String tenantAlias;

    private String alias;

    private String title;

    private String content;

    private String taxonomy;

    private ContractType contractType;

    private Boolean required;

    private Integer priority;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
