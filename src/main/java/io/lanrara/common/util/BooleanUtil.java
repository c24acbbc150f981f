package io.lanrara.common.util;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Reading booleans from loosely typed values.
 */
public final class BooleanUtil {

    private BooleanUtil() {
    }

    /**
     * Reads Boolean values and texts such as "true", "yes", "on", "y" (and their negatives).
     *
     * @return the value, or the default for null, empty or unreadable values
     */
    public static boolean getBooleanValue(Object value, boolean defaultValue) {
        if (value instanceof Boolean bool) {
            return bool;
        }
        if (value == null || StringUtils.isBlank(String.valueOf(value))) {
            return defaultValue;
        }
        final Boolean parsed = BooleanUtils.toBooleanObject(StringUtils.trim(String.valueOf(value)));
        return parsed == null ? defaultValue : parsed;
    }
}
