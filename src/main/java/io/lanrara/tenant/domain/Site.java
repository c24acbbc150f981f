/*
 * Declares the site screen through annotations: @AdminField sets each field's label key, field
 * order, input type and edit rules, @HeaderField a separate header order, and
 * @AdminCollectionField attaches the site's sign-in providers; headerProperty points at name.
 */
package io.lanrara.tenant.domain;

import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.tenant.data.SiteAuthProviderDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * A site of a tenant, as the site screen (and the tenant's site list) lists, shows and creates it: its addresses, the
 * contracts its members agree to and the sign-in providers it offers.
 */
@AdminEntity(name = "Site", headerProperty = "name")
public class Site implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Order 1 in both orders, ahead of all other fields.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * readOnly, yet without the MODIFY_ONLY the timestamps carry.
     */
    @AdminField(name = "Site_TenantAlias", order = 100, readOnly = true, headerField = @HeaderField(order = 100))
    private String tenantAlias;

    /**
     * Field order 200 but header order 400, so in the header name comes after defaultSite (200)
     * and alias (300), the reverse of their field order; Tenant's sites field lists the same six
     * header names in this same order, so change the two together.
     */
    @AdminField(name = "Site_Name", order = 200, required = true, headerField = @HeaderField(order = 400))
    private String name;

    /**
     * Required like name; these two are the only required fields.
     */
    @AdminField(name = "Site_Alias", order = 300, required = true, headerField = @HeaderField(order = 300))
    private String alias;

    @AdminField(name = "Site_DefaultSite", order = 400, fieldType = PresentationFieldType.BOOLEAN, headerField = @HeaderField(order = 200))
    private Boolean defaultSite;

    @AdminField(name = "Site_Description", order = 500, fieldType = PresentationFieldType.TEXT)
    private String description;

    /**
     * STRING_LIST, matching the List<String> that SiteForm and SiteUpdateForm build from arrays or
     * collections.
     */
    @AdminField(name = "Site_Urls", order = 600, fieldType = PresentationFieldType.STRING_LIST)
    private List<String> urls;

    /**
     * Holds contract ids, shown as a multiple choice; the same ids are called siteContracts in
     * SiteDTO and contracts in the forms, so the names do not line up.
     */
    @AdminField(name = "Site_Contracts", order = 700, fieldType = PresentationFieldType.ENUMERATION_MULTIPLE)
    private List<Long> siteContractXrefs;

    /**
     * Header order 500, the last in the header; updatedAt has none.
     */
    @AdminField(name = "Site_CreatedAt", order = 800, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 500))
    private LocalDateTime createdAt;

    @AdminField(name = "Site_UpdatedAt", order = 900, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;

    /**
     * Both mappedBy and targetEntity are class names held in strings the compiler does not check;
     * the target is the data class SiteAuthProviderDTO, and the field sits in the ADDITIONAL
     * group.
     */
    @AdminCollectionField(name = "Site_AuthProviders", order = 1000, mappedBy = "io.lanrara.tenant.domain.Site", targetEntity = "io.lanrara.tenant.data.SiteAuthProviderDTO",
            group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL))
    private List<SiteAuthProviderDTO> siteAuthProviders;
}
