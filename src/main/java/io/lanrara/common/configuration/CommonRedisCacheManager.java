/*
 * Clears all caches of every Spring CacheManager bean in the context, and logs each manager's bean
 * name after its caches are emptied.
 */
package io.lanrara.common.configuration;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;

/**
 * Operations on the shared (Redis) caches of the application.
 */
public final class CommonRedisCacheManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(CommonRedisCacheManager.class);

    private CommonRedisCacheManager() {
    }

    /**
     * Empties every cache of every cache manager of the application.
     */
    public static void cacheEvict() {
        // Throws IllegalStateException if the application context has not been set yet.
        final Map<String, CacheManager> managers = ApplicationContextHolder.getBeansOfType(CacheManager.class);
        for (Map.Entry<String, CacheManager> entry : managers.entrySet()) {
            for (String name : entry.getValue().getCacheNames()) {
                final Cache cache = entry.getValue().getCache(name);
                // getCache may return null for a listed name; such names are skipped.
                if (cache != null) {
                    cache.clear();
                }
            }
            LOGGER.info("Evicted the caches of {}", entry.getKey());
        }
    }
}
