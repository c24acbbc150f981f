/*
 * Holds a site as read back: its tenant by id and alias, names, addresses, contract ids, default
 * flag and timestamps, with accessors generated by Lombok.
 */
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

    /** Ids of the contracts the site's members agree to. */
    private List<Long> siteContracts;

    private Long id;

    private Long tenantId;

    private String tenantAlias;

    private String name;

    private String alias;

    private String description;

    /**
     * Boxed, so it can be null where TenantDTO's flags are primitives.
     */
    private Boolean defaultSite;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
