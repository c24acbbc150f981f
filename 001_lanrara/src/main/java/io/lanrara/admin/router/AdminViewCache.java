/*
 * Remembers each user's last admin page route in a local string cache named `user-request`. The
 * cache is fetched from `LocalCacheHelper` on every call. A lookup with an empty user id, an
 * unknown user, a null route or `login` yields `/`.
 */
package io.lanrara.admin.router;

import io.lanrara.common.cache.LocalCacheHelper;

import javax.cache.Cache;

import org.apache.commons.lang3.StringUtils;

public class AdminViewCache {

    protected static Cache<String, String> getAdminPageCache() {
        return LocalCacheHelper.getCache(String.class, String.class, "user-request", 60 * 60 * 24, 10000);
    }

    public static void put(String userId, String pageRoute) {
        AdminViewCache.getAdminPageCache().put(userId, pageRoute);
    }

    public static String get(String userId) {
        String route = "/";
        if (StringUtils.isNotEmpty(userId) && AdminViewCache.getAdminPageCache().containsKey(userId)) {
            route = AdminViewCache.getAdminPageCache().get(userId);
            // A stored null or `login` route falls back to `/`, so `login` is never returned as
            // the page to resume.
            if (route == null || route.equals("login")) {
                route = "/";
            }
        }
        return route;
    }
}
