package io.lanrara.tenant.data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * SiteDTO
 */
@Getter
@Setter
public class SiteDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> urls;

    private List<String> siteContracts;

    private Long id;

    private String tenantAlias;

    private String name;

    private String alias;

    private String description;

    private String defaultSite;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
