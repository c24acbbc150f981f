package io.lanrara.common.cache;

import io.lanrara.common.configuration.ApplicationContextHolder;

import javax.cache.Cache;

/**
 * Static access to the caches of the {@link LocalCacheManager}.
 */
public final class LocalCacheHelper {

    private LocalCacheHelper() {
    }

    /**
     * Returns the named cache, making it on first use.
     */
    public static <K, V> Cache<K, V> getCache(Class<K> keyType, Class<?> valueType, String name, int ttlSeconds, int maxEntries) {
        return ApplicationContextHolder.getBean(LocalCacheManager.class).createCache(name, ttlSeconds, maxEntries, keyType, (Class<V>) valueType);
    }
}
