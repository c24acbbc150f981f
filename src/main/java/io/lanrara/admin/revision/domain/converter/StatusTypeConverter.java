package io.lanrara.admin.revision.domain.converter;

import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.common.jpa.converter.EnumTypeConverter;

import jakarta.persistence.Converter;

/**
 * Stores every {@link StatusType} attribute of the admin's entities by its type key.
 */
@Converter(autoApply = true)
public class StatusTypeConverter extends EnumTypeConverter<StatusType> {

    public StatusTypeConverter() {
        super(StatusType.class);
    }
}
