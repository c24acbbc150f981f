package io.lanrara.common.util;

/**
 * Array helpers.
 */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * @return the values as an array
     */
    @SafeVarargs
    public static <T> T[] make(T... values) {
        return values;
    }
}
