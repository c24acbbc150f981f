package io.lanrara.admin.revision.domain.converter;

import io.lanrara.admin.router.SectionType;
import io.lanrara.common.jpa.converter.EnumTypeConverter;

import jakarta.persistence.Converter;

/**
 * Stores every {@link SectionType} attribute of the admin's entities by its type key.
 */
@Converter(autoApply = true)
public class SectionTypeConverter extends EnumTypeConverter<SectionType> {

    public SectionTypeConverter() {
        super(SectionType.class);
    }
}
