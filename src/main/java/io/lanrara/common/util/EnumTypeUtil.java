package io.lanrara.common.util;

import io.lanrara.common.enumeration.EnumType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Look-ups of {@link EnumType} instances by class and key.
 */
public final class EnumTypeUtil {

    private EnumTypeUtil() {
    }

    /**
     * @return the instance of the class with the key, or null
     */
    public static <T extends EnumType> T getEnumType(Class<T> typeClass, String type) {
        if (StringUtils.isEmpty(type)) {
            return null;
        }
        return EnumType.getInstance(typeClass, type);
    }

    /**
     * @return the instance of the class with the key, or the default where none has it
     */
    public static <T extends EnumType> T getEnumType(Class<T> typeClass, String type, T defaultType) {
        final T found = getEnumType(typeClass, type);
        return found != null ? found : defaultType;
    }

    /**
     * Returns the constants that the class itself declares (its public static final fields of
     * its own type), in the order of declaration; instances made elsewhere are left out.
     */
    public static <T extends EnumType> List<T> getExplicitEnumTypes(Class<T> typeClass) {
        final List<T> result = new ArrayList<>();
        for (Field field : typeClass.getDeclaredFields()) {
            final int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers) && Modifier.isPublic(modifiers)
                    && typeClass.isAssignableFrom(field.getType())) {
                try {
                    final Object value = field.get(null);
                    if (value != null && !result.contains(value)) {
                        result.add(typeClass.cast(value));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return result;
    }

    /**
     * @return whether both are null, or of the same class with the same key
     */
    public static boolean equals(EnumType<?> first, EnumType<?> second) {
        return Objects.equals(first, second);
    }
}
