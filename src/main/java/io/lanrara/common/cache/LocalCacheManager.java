package io.lanrara.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.cache.Cache;

import org.springframework.stereotype.Component;

/**
 * Keeps the named caches held in this JVM.
 */
@Component
public class LocalCacheManager {

    private final Map<String, Cache<?, ?>> caches = new ConcurrentHashMap<>();

    /**
     * Returns the cache of the name, making it on first use.
     *
     * @param name cache name
     * @param ttlSeconds seconds an entry lives after it was written (0 or less: forever)
     * @param maxEntries most entries held (0 or less: no limit)
     * @param keyType key type
     * @param valueType value type
     * @return the cache
     */
    @SuppressWarnings("unchecked")
    public <K, V> Cache<K, V> createCache(String name, int ttlSeconds, int maxEntries, Class<K> keyType, Class<V> valueType) {
        return (Cache<K, V>) caches.computeIfAbsent(name, key -> new LocalCache<>(name, ttlSeconds, maxEntries, keyType, valueType));
    }
}
