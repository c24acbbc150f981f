/*
 * Keeps analyzed EntityMetadata per tenant in a named local JCache. Each key is the tenant alias
 * of the current web request, and each value is one EntityMetadataCache holding that tenant's
 * metadata. Every read or write first resolves that tenant's container and creates an empty one if
 * it is absent. Writes and clears change the container and then store it back under the same
 * alias. Calls therefore need a web request context to pick the tenant, and clearCache drops every
 * tenant at once.
 */
package io.lanrara.admin.view.service.entity;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.data.EntityMetadataCache;
import io.lanrara.common.cache.LocalCacheHelper;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.tenant.TenantHelper;

import javax.cache.Cache;

import org.apache.commons.lang3.ArrayUtils;

/**
 * EntityMetadataCacheService
 */
public class EntityMetadataCacheService {

    public static final String CACHE_NAME = "admin-metadata-cache";

    // 30 day
    public static final Integer CACHE_TTL = 30 * 24 * 60 * 60;
    public static final Integer CACHE_ELEMENTS = 500;

    private static Cache<String, EntityMetadataCache> getCache() {
        return LocalCacheHelper.getCache(String.class, EntityMetadataCache.class,
                CACHE_NAME, CACHE_TTL, CACHE_ELEMENTS);
    }

    private static EntityMetadataCache getEntityMetadataCache() {
        final String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        Cache<String, EntityMetadataCache> cache = getCache();

        // putIfAbsent keeps an existing container and only adds an empty one for a new tenant, so
        // the get below normally finds one.
        cache.putIfAbsent(tenantAlias, new EntityMetadataCache());

        return cache.get(tenantAlias);
    }

    public static EntityMetadata getEntityMetadata(Class entityClass, String customPresentationKey) {
        EntityMetadataCache cache = getEntityMetadataCache();
        if (cache != null) {
            String cacheKey = EntityMetadataAnalyzer.buildEntityCacheKey(entityClass, customPresentationKey);
            EntityMetadata metadata = cache.getEntityMetadata(cacheKey);
            return metadata;
        }
        return null;
    }

    public static void put(EntityMetadata entityMetadata) {
        EntityMetadataCache cache = getEntityMetadataCache();

        if (cache == null) {
            cache = new EntityMetadataCache();
        }

        cache.put(entityMetadata);
        saveCacheData(cache);
    }

    /**
     * Writes the changed container back so the cache holds the updated instance for this tenant.
     */
    private static void saveCacheData(EntityMetadataCache cache) {
        final String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        getCache().put(tenantAlias, cache);
    }

    /**
     * Null or empty input returns at once without touching the cache.
     */
    public static void clearCustomFieldTarget(String... targetEntityClassNames) {
        if (ArrayUtils.isEmpty(targetEntityClassNames)) {
            return;
        }

        EntityMetadataCache cache = getEntityMetadataCache();

        if (cache != null) {
            cache.clearCustomFieldTarget(targetEntityClassNames);
        }
        saveCacheData(cache);
    }

    public static void clearCustomOptionTarget(String... customOptionAliases) {
        if (ArrayUtils.isEmpty(customOptionAliases)) {
            return;
        }

        EntityMetadataCache cache = getEntityMetadataCache();

        if (cache != null) {
            cache.clearCustomOptionTarget(customOptionAliases);
        }
        saveCacheData(cache);
    }

    public static void clearCache() {
        getCache().clear();
    }
}
