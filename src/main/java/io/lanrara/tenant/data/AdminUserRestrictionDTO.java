/*
 * Admin screen model of one restriction. The @AdminField annotations set which fields the list and
 * form show and in what order: id at 1, value at 100, type at 200, created at 300 and updated at
 * 400. Only value is required and editable; the type and both timestamps are read-only and marked
 * MODIFY_ONLY.
 */
package io.lanrara.tenant.data;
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
 * A sign-in restriction of an admin user (the IP address it may sign in from), as the user's restriction list shows it
 * and its form adds or changes it.
 */
@Getter
@Setter
@AdminEntity(name = "AdminUserRestriction")
public class AdminUserRestrictionDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * value holds the restricted entry itself, such as the allowed IP address. It sets no
     * fieldType, so the annotation's default presentation type applies.
     */
    @AdminField(name = "AdminUserRestriction_Value", order = 100, required = true, headerField = @HeaderField(order = 100))
    private String value;

    @AdminField(name = "AdminUserRestriction_Type", order = 200, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, headerField = @HeaderField(order = 200))
    private String userRestrictionType;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(name = "AdminUserRestriction_CreatedAt", order = 300, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 300))
    private LocalDateTime createdAt;

    /**
     * updatedAt has no headerField, so it is not a list column, while createdAt is one at header
     * order 300.
     */
    @AdminField(name = "AdminUserRestriction_UpdatedAt", order = 400, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
