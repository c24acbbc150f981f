package io.lanrara.admin.router.dashboard;

import io.lanrara.admin.router.dashboard.board.BoardSummary;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.tenant.TenantHelper;

import java.util.List;
import java.util.Map;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;

/**
 * Stores one DashboardCacheItem per tenant in the Spring cache "admin-dashboard-board", keyed by
 * the tenant alias from the current web request context. The CacheManager bean is looked up from
 * the application context on first use and then reused. A read that finds an expired item evicts
 * it and returns null, so BoardSummaryView treats it as a miss, reloads, and calls putCacheItem.
 */
public class DashBoardCacheService {
    private static CacheManager cacheManager;

    private static CacheManager getCacheManager() {
        if(cacheManager == null) {
            cacheManager =
                    ApplicationContextHolder.getBean("rcmAdminRedisCacheManager", CacheManager.class);
        }
        return cacheManager;
    }

    private static Cache getBoardCache() {
        // The name must match a cache configured on the rcmAdminRedisCacheManager bean.
        return getCacheManager().getCache("admin-dashboard-board");
    }

    public static DashboardCacheItem getDashboardCacheItem() {
        Cache cache = getBoardCache();
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        Cache.ValueWrapper valueWrapper = cache.get(tenantAlias);
        if(valueWrapper != null) {
            DashboardCacheItem item = (DashboardCacheItem) valueWrapper.get();
            // Expiry is checked on read, because the item carries its own lifetime.
            if(!item.isExpired()) {
                return item;
            } else {
                cache.evict(tenantAlias);
            }
        }
        return null;
    }

    public static void putCacheItem(Map<String, BoardDTO> boards, Map<String, List<BoardSummary.BoardItem>> items) {
        DashboardCacheItem item = new DashboardCacheItem(boards, items);
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        Cache cache = getBoardCache();
        // Overwrites any previous item for the tenant, which also restarts the refresh window.
        cache.put(tenantAlias, item);
    }
}
