/*
 * Keeps analyzed entity metadata in a local JCache with one EntityMetadataCache per tenant, keyed
 * by the tenant alias taken from the current web request. Reads and writes therefore need a
 * request context that resolves a tenant. Each write or clear mutates the tenant's object and then
 * puts it back under the same alias. clearCache drops the entries for every tenant at once.
 */
package io.lanrara.admin.view.service.entity;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.data.EntityMetadataCache;
import io.lanrara.common.cache.LocalCacheHelper;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.util.NumberUtil;

import javax.cache.Cache;

import org.apache.commons.lang3.ArrayUtils;

public class EntityMetadataCacheService {

    /**
     * Obtains the "admin-metadata-cache" cache from LocalCacheHelper on every call, with the
     * expiry value and a size of 1000 passed to it.
     */
    private static Cache<String, EntityMetadataCache> getCache() {
        return LocalCacheHelper.getCache(String.class, User.class, "admin-metadata-cache", NumberUtil.getInteger(2592000L), 1000);
    }

    /**
     * putIfAbsent gives a first-time tenant an empty holder, so the get that follows normally
     * finds an entry.
     */
    private static EntityMetadataCache getEntityMetadataCache() {
        final String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        Cache<String, EntityMetadataCache> cache = getCache();
        cache.putIfAbsent(tenantAlias, new EntityMetadataCache());
        return cache.get(tenantAlias);
    }

    /**
     * The key combines the entity class with overrideCacheKey, so one class can hold several
     * metadata variants.
     */
    public static EntityMetadata getEntityMetadata(final Class entityClass, final String overrideCacheKey) {
        EntityMetadataCache cache = getEntityMetadataCache();
        if(cache != null) {
            final String cacheKey = EntityMetadataAnalyzer.buildEntityCacheKey(entityClass, overrideCacheKey);
            return cache.getEntityMetadata(cacheKey);
        }
        return null;
    }

    public static void put(final EntityMetadata entityMetadata) {
        EntityMetadataCache cache = getEntityMetadataCache();
        if(cache == null) {
            cache = new EntityMetadataCache();
        }
        cache.put(entityMetadata);
        // The holder is written back after the change so the cache entry for this tenant holds the
        // updated object.
        saveCacheData(cache);
    }

    private static void saveCacheData(EntityMetadataCache cache) {
        final String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        getCache().put(tenantAlias, cache);
    }

    public static void clearCustomFieldTarget(final String... targetEntityClassNames) {
        // A null or empty argument returns without reading or writing the cache.
        if(ArrayUtils.isEmpty(targetEntityClassNames)) return;
        EntityMetadataCache cache = getEntityMetadataCache();
        if(cache != null) {
            cache.clearCustomFieldTarget(targetEntityClassNames);
        }
        saveCacheData(cache);
    }

    public static void clearCustomOptionTarget(final String... customOptionAliases) {
        if(ArrayUtils.isEmpty(customOptionAliases)) return;
        EntityMetadataCache cache = getEntityMetadataCache();
        if(cache != null) {
            cache.clearCustomOptionTarget(customOptionAliases);
        }
        saveCacheData(cache);
    }

    /**
     * Removes every tenant's metadata, not only the current tenant's.
     */
    public static void clearCache() {
        getCache().clear();
    }
}
