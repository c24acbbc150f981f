/*
 * Holds the fields of a tenant's location as the admin screens read them, each annotated with its
 * form order, field type and, for list columns, a header order. The class is abstract: LocationDTO
 * and CeragemWelcafeDTO each add an AdminEntity annotation and inherit every field and
 * Lombok-generated accessor unchanged. The editable values travel the other way on
 * AbstractLocationForm and its create and update subclasses, which carry no presentation
 * annotations.
 */
package io.lanrara.commerce.catalog.location.data;

import io.lanrara.common.jpa.domain.embedded.Address;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;

import jakarta.persistence.Embedded;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A location (a store) of a tenant: its name, position, address, image and attributes. The
 * location screens ({@link LocationDTO}, {@link CeragemWelcafeDTO}) share these fields.
 */
@Getter
@Setter
public abstract class AbstractLocationDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Header order 1 puts the id first among the list columns, ahead of alias (100), name (200),
     * priority (300), active (400) and createdAt (500).
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * Form order 5000 places the tenant alias after every other field, and it is hidden; on
     * creation it is set through LocationCreateForm.withTenantAlias.
     */
    @AdminField(order = 5000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    /**
     * ADD_ONLY matches the forms: LocationCreateForm carries alias and LocationUpdateForm does
     * not. The pattern accepts only letters, digits, hyphen and underscore, so "store-01_a" passes
     * and "store 01" fails; because of the * an empty value also matches the pattern, and it is
     * the required flag that rejects it.
     */
    @AdminField(name = "Location_Alias", helpText = "Location_Alias_HelpText", order = 100, required = true, modifiableType = ModifiableType.ADD_ONLY,
            fieldType = PresentationFieldType.STRING, regexValidation = "^[a-zA-Z0-9-_]*$", headerField = @HeaderField(order = 100))
    private String alias;

    @AdminField(name = "Location_Name", order = 200, required = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 200))
    private String name;

    @AdminField(name = "Location_Description", order = 300, fieldType = PresentationFieldType.TEXT)
    private String description;

    @AdminField(name = "Location_Priority", helpText = "Location_Priority_HelpText", order = 400, fieldType = PresentationFieldType.DECIMAL,
            headerField = @HeaderField(order = 300))
    private BigDecimal priority;

    @AdminField(name = "Location_Asset", order = 500, fieldType = PresentationFieldType.IMAGE)
    private AttachAsset asset;

    /**
     * For a BigDecimal, scale 7 means seven digits after the point, e.g. 126.9780000; the forms
     * name this value decimalLongitude and decimalLatitude, so mapping between them must translate
     * the names.
     */
    @AdminField(name = "Location_Longitude", order = 600, fieldType = PresentationFieldType.DECIMAL, scale = 7)
    private BigDecimal longitude;

    @AdminField(name = "Location_Latitude", order = 700, fieldType = PresentationFieldType.DECIMAL, scale = 7)
    private BigDecimal latitude;

    /**
     * Address is the only field here without an AdminField annotation; it is marked as a JPA
     * embedded value instead.
     */
    @Embedded
    private Address address;

    @AdminField(name = "Location_ExternalId", order = 800, fieldType = PresentationFieldType.STRING,
            group = @ViewFieldGroup(type = GroupEnumType.ADVANCED))
    private String externalId;

    @AdminField(name = "Location_Attributes", order = 900, fieldType = PresentationFieldType.INLINE_MAP,
            group = @ViewFieldGroup(type = GroupEnumType.ADVANCED))
    private Map<String, String> attributes;

    /**
     * MODIFY_ONLY matches the forms: only LocationUpdateForm carries active, as a nullable
     * Boolean, while this primitive reads false when unset.
     */
    @AdminField(name = "Location_Active", order = 1000, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.BOOLEAN,
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 400))
    private boolean active;

    @AdminField(name = "Location_CreatedAt", order = 1100, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 500))
    private LocalDateTime createdAt;

    @AdminField(name = "Location_UpdatedAt", order = 1200, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
