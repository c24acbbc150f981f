package io.lanrara.common.util;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map helpers.
 */
public final class MapUtil {

    private MapUtil() {
    }

    /**
     * @return a modifiable map of the entries, in their order
     */
    @SafeVarargs
    public static <K, V> Map<K, V> asMap(Map.Entry<K, V>... entries) {
        final Map<K, V> map = new LinkedHashMap<>();
        if (entries != null) {
            for (Map.Entry<K, V> entry : entries) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    /**
     * @return an entry of the key and value (both may be null)
     */
    public static <K, V> Entry<K, V> entry(K key, V value) {
        return new Entry<>(key, value);
    }

    /**
     * A key and value pair.
     */
    public static class Entry<K, V> extends AbstractMap.SimpleEntry<K, V> {

        private static final long serialVersionUID = 1L;

        public Entry(K key, V value) {
            super(key, value);
        }
    }
}
