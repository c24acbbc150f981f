/*
 * A translation as the admin screen describes it: each field's AdminField gives its name key,
 * position, input type and whether it is required, read-only or hidden. Fields sort by order, not
 * by declaration, so tenantAlias (1000) comes after updatedAt (500).
 */
package io.lanrara.common.i18n.domain;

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
 * A translated text of a key in one locale of a tenant, as the translation screen lists and
 * creates it.
 */
@Getter
@Setter
@AdminEntity(name = "Translate")
public class Translate implements Serializable {

    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(name = "Translate_LocaleCode", order = 100, required = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    private String localeCode;

    @AdminField(name = "Translate_Name", order = 200, required = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 200))
    private String name;

    @AdminField(name = "Translate_Value", order = 300, required = true, fieldType = PresentationFieldType.TEXT, headerField = @HeaderField(order = 300))
    private String value;

    /**
     * Hidden, so the tenant travels with the record without being shown as a field.
     */
    @AdminField(order = 1000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    /**
     * Read-only with MODIFY_ONLY as its modifiable type; unlike updatedAt it also has a header
     * entry, at 400.
     */
    @AdminField(name = "Translate_CreatedAt", order = 400, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 400))
    private LocalDateTime createdAt;

    /**
     * The only visible field without a headerField.
     */
    @AdminField(name = "Translate_UpdatedAt", order = 500, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
