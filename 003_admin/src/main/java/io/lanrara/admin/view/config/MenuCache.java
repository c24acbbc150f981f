/*
 * Static helpers around the Spring cache "admin-menu-cache", taken from the
 * "rcmAdminRedisCacheManager" bean. Entries are keyed by admin user id and hold a CacheItem that
 * maps each module to its section groups. Callers store entries with put, drop them with purge or
 * clear, and read them with get. On a miss, get returns SectionType.getAssociatedSectionTypes()
 * without storing anything.
 */
package io.lanrara.admin.view.config;

import io.lanrara.admin.router.ModuleType;
import io.lanrara.admin.router.SectionGroup;
import io.lanrara.admin.router.SectionType;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.tenant.security.service.AdminSecurityManagerService;
import io.lanrara.tenant.security.service.AdminUserManageService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;

public class MenuCache {

    /**
     * The cache manager is shared by all callers and is looked up only once; the two service
     * fields are not used by the code here.
     */
    static CacheManager cacheManager;
    static AdminUserManageService adminUserManageService;
    static AdminSecurityManagerService adminSecurityManagerService;

    protected static CacheManager getCacheManager() {
        if (cacheManager == null) {
            // On first use the manager is fetched by bean name from the application context, and
            // later calls reuse it.
            cacheManager = ApplicationContextHolder.getBean("rcmAdminRedisCacheManager", CacheManager.class);
        }
        return cacheManager;
    }

    protected static Cache getCache() {
        return getCacheManager().getCache("admin-menu-cache");
    }

    /**
     * Removes the entries of all users, not just one.
     */
    public static void clear() {
        getCache().clear();
    }

    public static void purge(String... adminUserIds) {
        // A null or empty argument does nothing; otherwise each id is evicted on its own.
        if (ArrayUtils.isNotEmpty(adminUserIds)) {
            for (String adminUserId : adminUserIds) {
                getCache().evict(adminUserId);
            }
        }
    }

    protected static void put(String adminUserId, CacheItem cacheItem) {
        getCache().put(adminUserId, cacheItem);
    }

    public static Map<ModuleType, List<SectionGroup>> get(String adminUserId) {
        // The entry is read as a CacheItem and its stored map is returned as it is.
        CacheItem cacheItem = getCache().get(adminUserId, CacheItem.class);
        if (cacheItem != null) {
            return cacheItem.getItems();
        }

        Map<ModuleType, List<SectionGroup>> items = SectionType.getAssociatedSectionTypes();

        for (ModuleType moduleType : items.keySet()) {
            List<SectionGroup> groups = items.get(moduleType);
            for (SectionGroup group : groups) {
                SectionType sectionType = group.getSectionType();
                List<SectionGroup> sectionGroups = group.getSubSectionGroups();
                sectionType.getType();

                if (CollectionUtils.isNotEmpty(sectionGroups)) {

                }
            }
        }

        return items;
    }

    /**
     * Serializable so that it can be held by the cache.
     */
    public static class CacheItem implements Serializable {
        protected Map<ModuleType, List<SectionGroup>> items = new HashMap<>();

        public CacheItem addItem(ModuleType moduleType, SectionGroup... groups) {
            // An empty or null groups array leaves the map unchanged and creates no empty list.
            if (ArrayUtils.isNotEmpty(groups)) {
                List<SectionGroup> sectionGroups = new ArrayList<>(Arrays.asList(groups));
                if (items.containsKey(moduleType)) {
                    sectionGroups.addAll(items.get(moduleType));
                    // Merging with an existing list passes through a HashSet, so duplicates are
                    // dropped according to SectionGroup equality. The first add for a module skips
                    // this step, so duplicates inside that single call remain.
                    sectionGroups = new ArrayList<>(new HashSet<>(sectionGroups));
                }
                // The list is reordered by group order each time. Example: an existing [A(order
                // 2)] merged with a new [B(order 1)] becomes [B, A].
                Collections.sort(sectionGroups, Comparator.comparing(SectionGroup::getOrder));
                items.put(moduleType, sectionGroups);
            }
            return this;
        }

        /**
         * Replaces the whole map with the given reference.
         */
        public CacheItem withItems(Map<ModuleType, List<SectionGroup>> items) {
            this.items = items;
            return this;
        }

        public Map<ModuleType, List<SectionGroup>> getItems() {
            return items;
        }

        public void setItems(final Map<ModuleType, List<SectionGroup>> items) {
            this.items = items;
        }
    }
}
