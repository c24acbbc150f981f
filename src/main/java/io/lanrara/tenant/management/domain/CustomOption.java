package io.lanrara.tenant.management.domain;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.InlineMap;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.tenant.management.data.CustomOptionValueDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomOption: a tenant's named list of values, as the custom option screen lists, shows and creates it. The alias
 * (the key that fields name) is set once; the values are edited as alias (name) and name (value) pairs; the list
 * shows how many values an option has.
 */
@Getter
@Setter
@AdminEntity(name = "CustomOption")
public class CustomOption implements Serializable {
    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID)
    private Long id;

    @AdminField(name = "CustomOption_Name", order = 100, required = true, fieldType = PresentationFieldType.STRING)
    private String name;

    @AdminField(name = "CustomOption_Alias", order = 200, required = true, modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.STRING,
            regexValidation = "^[a-zA-Z0-9-_]*$", errorMessage = "AliasImpl_Alias_ErrorMessage")
    private String alias;

    @AdminField(name = "CustomOption_Description", order = 300, fieldType = PresentationFieldType.TEXT)
    private String description;

    @AdminField(name = "CustomOption_Values", order = 400, fieldType = PresentationFieldType.INLINE_MAP,
            inlineMap = @InlineMap(nameLabel = "CustomOption_Value_Alias", valueLabel = "CustomOption_Value_Name"))
    private List<CustomOptionValueDTO> values;

    @AdminField(name = "CustomOption_OptionSize", order = 500, hidden = true, fieldType = PresentationFieldType.INTEGER)
    private Integer optionSize;

    @AdminField(order = 1000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    @AdminField(name = "CustomOption_CreatedAt", order = 600, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime createdAt;

    @AdminField(name = "CustomOption_UpdatedAt", order = 700, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
