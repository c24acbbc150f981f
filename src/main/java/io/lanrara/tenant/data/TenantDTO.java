/*
 * Holds a tenant as read back: id, name, alias, default and active flags, description, admin
 * addresses and timestamps, with Lombok accessors.
 */
package io.lanrara.tenant.data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * TenantDTO
 */
@Getter
@Setter
public class TenantDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

    private String alias;

    /**
     * Primitive, as is active, so both read false when never set and are never null.
     */
    private boolean defaultTenant;

    private LocalDateTime createdAt;

    private boolean active;

    private String description;

    private List<String> adminUrls;

    private LocalDateTime updatedAt;
}
