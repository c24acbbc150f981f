package io.lanrara.common.jpa.converter;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;

import jakarta.persistence.AttributeConverter;

/**
 * Base of the JPA converters of {@link EnumType} columns: a value is stored as its type key and
 * read back as the registered instance of that key (null for an unknown or empty key). A concrete
 * subclass names the type and carries {@code @Converter(autoApply = true)}.
 *
 * @param <T> the converted type
 */
public abstract class EnumTypeConverter<T extends EnumType<T>> implements AttributeConverter<T, String> {

    private final Class<T> typeClass;

    protected EnumTypeConverter(Class<T> typeClass) {
        this.typeClass = typeClass;
    }

    @Override
    public String convertToDatabaseColumn(T attribute) {
        return attribute == null ? null : attribute.getType();
    }

    @Override
    public T convertToEntityAttribute(String dbData) {
        return EnumTypeUtil.getEnumType(typeClass, dbData);
    }
}
