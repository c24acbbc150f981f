/*
 * Keeps each user's recent queries in a local JCache region. getCache creates the region on first
 * use. getQuery reads an entry by user id, and addQuery and removeQuery read the entry, change it
 * and write it back.
 */
package io.lanrara.admin.router.common;

import io.lanrara.common.cache.LocalCacheHelper;

import javax.cache.Cache;

public class QueryAnalyzerCacheService {

    private static final String CACHE_REGION_NAME = "rcmQueryAnalyzer";
    /**
     * 30*24*60*60 = 2592000, which is thirty days if the helper counts seconds.
     */
    private static final Integer CACHE_TTL = 30 * 24 * 60 * 60;
    private static Cache<String, RecentQueryDTO> cache;

    public static Cache<String, RecentQueryDTO> getCache() {
        if (cache == null) {
            cache = LocalCacheHelper.getCache(String.class, RecentQueryDTO.class, CACHE_REGION_NAME, CACHE_TTL, 100);
        }

        return cache;
    }

    public static RecentQueryDTO getQuery(String userId) {
        if (getCache().containsKey(userId)) {
            return getCache().get(userId);
        }
        return null;
    }

    public static void addQuery(String userId, String query) {
        RecentQueryDTO recentQuery = getQuery(userId);
        if (recentQuery == null)
            recentQuery = new RecentQueryDTO();

        recentQuery.addQuery(query);
        // Writing the changed object back keeps the entry current even where the cache stores
        // values by copy.
        getCache().put(userId, recentQuery);
    }

    public static void removeQuery(String userId, String query) {
        RecentQueryDTO recentQuery = getQuery(userId);
        if (recentQuery == null)
            return;

        recentQuery.removeQuery(query);
        getCache().put(userId, recentQuery);
    }
}
