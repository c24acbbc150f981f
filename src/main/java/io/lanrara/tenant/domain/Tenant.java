/*
 * Declares the tenant screen through annotations: @AdminField gives each field's label key, field
 * order, input type and edit rules, @HeaderField its header order, and @AdminCollectionField
 * brings in the tenant's Site records; headerProperty points at name.
 */
package io.lanrara.tenant.domain;

import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * A tenant of the platform, as the tenant screen lists, shows and creates it: its alias is fixed once created, and its
 * detail view lists its sites.
 */
@AdminEntity(name = "Tenant", headerProperty = "name")
public class Tenant implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Order 1 in both orders, before every other field.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * Required like alias; no other field here has required = true.
     */
    @AdminField(name = "Tenant_Name", order = 100, required = true, headerField = @HeaderField(order = 100))
    private String name;

    /**
     * ADD_ONLY is what keeps the alias fixed once the tenant exists.
     */
    @AdminField(name = "Tenant_Alias", order = 200, required = true, modifiableType = ModifiableType.ADD_ONLY, headerField = @HeaderField(order = 200))
    private String alias;

    /**
     * Primitive boolean, as in TenantDTO, so it is false rather than null when unset.
     */
    @AdminField(name = "Tenant_DefaultTenant", order = 300, fieldType = PresentationFieldType.BOOLEAN, headerField = @HeaderField(order = 300))
    private boolean defaultTenant;

    @AdminField(name = "Tenant_Description", order = 400, fieldType = PresentationFieldType.TEXT)
    private String description;

    /**
     * STRING_LIST for the addresses, which TenantForm takes as an array.
     */
    @AdminField(name = "Tenant_AdminUrls", order = 500, fieldType = PresentationFieldType.STRING_LIST)
    private List<String> adminUrls;

    /**
     * MODIFY_ONLY and placed on the STATUS tab rather than the default one; a primitive, so it is
     * false until set.
     */
    @AdminField(name = "Tenant_Active", order = 600, fieldType = PresentationFieldType.BOOLEAN, modifiableType = ModifiableType.MODIFY_ONLY,
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 500))
    private boolean active;

    /**
     * Field order 700 but header order 400, so in the header it comes before active (500), whose
     * field order of 600 puts it earlier in the form.
     */
    @AdminField(name = "Tenant_CreatedAt", order = 700, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 400))
    private LocalDateTime createdAt;

    @AdminField(name = "Tenant_UpdatedAt", order = 800, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;

    @AdminCollectionField(name = "Tenant_Sites", order = 900, mappedBy = "io.lanrara.tenant.domain.Tenant", targetEntity = "io.lanrara.tenant.domain.Site",
            headerFields = {"id", "tenantAlias", "defaultSite", "alias", "name", "createdAt"}, group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL))
    private List<Site> sites;
}
