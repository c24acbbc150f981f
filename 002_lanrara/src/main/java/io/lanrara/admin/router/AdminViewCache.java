/*
 * Remembers the last admin page route for each user id in a named local cache, and hands it back
 * with "/" as the fallback.
 */
package io.lanrara.admin.router;

import io.lanrara.common.cache.LocalCacheHelper;

import javax.cache.Cache;

import org.apache.commons.lang3.StringUtils;

public class AdminViewCache {

    public static final String REQUEST = "user-request";
    /**
     * Evaluates to 172800, the value given to the cache helper as its time to live.
     */
    public static final int TTL = 60 * 60 * 24 * 2;
    private static final int MAX_ENTRIES = 100;

    /**
     * The cache is looked up on each call with the same name, types, TTL and size rather than kept
     * in a field.
     */
    protected static Cache<String, String> getAdminPageCache() {
        return LocalCacheHelper.getCache(String.class, String.class, REQUEST, TTL, MAX_ENTRIES);
    }

    public static void put(String userId, String pageRoute) {
        getAdminPageCache().put(userId, pageRoute);
    }

    /**
     * Returns "/" for an empty id, a missing key, a null entry or a stored "login" route, so
     * "login" is never returned.
     */
    public static String get(String userId) {
        String route = "/";
        if (StringUtils.isNotEmpty(userId) && getAdminPageCache().containsKey(userId)) {
            route = getAdminPageCache().get(userId);
            if (route == null || route.equals("login")) {
                route = "/";
            }
        }
        return route;
    }
}
