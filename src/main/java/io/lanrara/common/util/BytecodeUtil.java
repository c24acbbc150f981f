package io.lanrara.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers.
 */
public final class BytecodeUtil {

    private BytecodeUtil() {
    }

    /**
     * Returns the fields the class and its super classes declare, super class fields first.
     *
     * @param type the class
     * @param includeStatic whether static fields are included
     * @return the fields
     */
    public static List<Field> getAllFields(Class<?> type, boolean includeStatic) {
        final List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            hierarchy.add(0, current);
        }
        final List<Field> fields = new ArrayList<>();
        for (Class<?> current : hierarchy) {
            for (Field field : current.getDeclaredFields()) {
                if (field.isSynthetic() || !includeStatic && Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                fields.add(field);
            }
        }
        return fields;
    }
}
