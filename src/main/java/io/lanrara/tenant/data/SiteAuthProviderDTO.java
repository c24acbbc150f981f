/*
 * Admin screen model of a site sign-in provider. The annotations make the provider type a required
 * enumeration picked from SiteAuthProviderType, show its settings as an inline key/value map, and
 * list id, type and creation time as columns. tenantAlias has no annotation, so it is not an
 * on-screen field.
 */
package io.lanrara.tenant.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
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
@AdminEntity(name = "SiteAuthProvider")
public class SiteAuthProviderDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    private String tenantAlias;

    @AdminField(name = "SiteAuthProvider_ProviderType", order = 100, required = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.common.util.type.SiteAuthProviderType"), headerField = @HeaderField(order = 100))
    private SiteAuthProviderType providerType;

    /**
     * The map is bound under the property name siteAuthProviderAttributes rather than attributes,
     * so the settings' form data uses that name.
     */
    @AdminField(name = "SiteAuthProvider_Attributes", propertyName = "siteAuthProviderAttributes", order = 200, fieldType = PresentationFieldType.INLINE_MAP)
    private Map<String, String> attributes;

    /**
     * Header order 200 places createdAt after id (1) and providerType (100) in the list. Its form
     * order of 300 is set separately.
     */
    @AdminField(name = "SiteAuthProvider_CreatedAt", order = 300, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 200))
    private LocalDateTime createdAt;

    /**
     * There is no headerField, so updatedAt is not a list column.
     */
    @AdminField(name = "SiteAuthProvider_UpdatedAt", order = 400, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
