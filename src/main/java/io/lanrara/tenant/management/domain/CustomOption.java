package io.lanrara.tenant.management.domain;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomOption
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

    private String alias;
}
