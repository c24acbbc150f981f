/*
 * Carries one site sign-in provider's settings: an id, the provider kind and a map of named
 * attribute values, set through Lombok setters or two with-methods that set one field and return
 * this form; withAttributes keeps the caller's map itself, not a copy.
 */
package io.lanrara.tenant.data;

import io.lanrara.common.util.type.SiteAuthProviderType;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * SiteAuthProviderForm
 */
@Getter
@Setter
public class SiteAuthProviderForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private SiteAuthProviderType providerType;

    private Map<String, String> attributes;

    private Long id;

    public SiteAuthProviderForm withProviderType(SiteAuthProviderType providerType) {
        this.providerType = providerType;
        return this;
    }

    public SiteAuthProviderForm withAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
        return this;
    }
}
