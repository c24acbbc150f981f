/*
 * Carries one customer role between the service and the admin screen, where the annotations decide
 * the layout. Each field's order sets its place on the form, and its header-field order sets its
 * column in the list. The list shows id, alias, name and created time, in that order. The
 * description and updated time appear only on the form, and the tenant alias is carried but not
 * shown.
 */
package io.lanrara.customer.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A customer role of a tenant, as the customer-role screen lists, shows and creates it. The alias is given once, at
 * creation; the name and description can be changed.
 */
@Getter
@Setter
@AdminEntity(name = "CustomerRole", headerProperty = "name")
public class CustomerRoleDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * Marked required, so the create form needs a value here.
     */
    @AdminField(name = "CustomerRole_Alias", order = 100, required = true, modifiableType = ModifiableType.ADD_ONLY,
            fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    private String alias;

    @AdminField(name = "CustomerRole_Name", order = 200, required = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 200))
    private String name;

    /**
     * Hidden from view but still part of the form, so the tenant the role belongs to travels with
     * it. Its order of 1000 places it after every visible field.
     */
    @AdminField(order = 1000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    /**
     * Declared after the tenant alias, but its order of 300 places it between the name (200) and
     * the created time (400) on the form. Placement follows order, not declaration.
     */
    @AdminField(name = "CustomerRole_Description", order = 300, fieldType = PresentationFieldType.TEXT)
    private String description;

    /**
     * Read only, like updatedAt. Of the two timestamps, only this one is a list column (header
     * order 400).
     */
    @AdminField(name = "CustomerRole_CreatedAt", order = 400, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 400))
    private LocalDateTime createdAt;

    @AdminField(name = "CustomerRole_UpdatedAt", order = 500, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
