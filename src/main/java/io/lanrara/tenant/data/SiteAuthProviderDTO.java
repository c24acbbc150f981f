package io.lanrara.tenant.data;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * SiteAuthProviderDTO
 */
@Getter
@Setter
public class SiteAuthProviderDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private ProviderType providerType;

    private Map<String, String> attributes;
}
