package io.lanrara.tenant.data;

import io.lanrara.common.util.type.SiteAuthProviderType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A sign-in provider (with its settings) that a tenant's sites offer.
 */
@Getter
@Setter
public class SiteAuthProviderDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String tenantAlias;

    private SiteAuthProviderType providerType;

    private Map<String, String> attributes;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
