package io.lanrara.common.util;

/**
 * Reading objects from JSON.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /**
     * @return the JSON read as the type, or null for an empty text
     */
    public static <T> T getObjectFromJson(String json, Class<T> type) {
        return StringUtil.fromJson(json, type);
    }
}
