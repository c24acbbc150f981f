/*
 * Keeps per-admin menu data in a Spring cache named MENU_CACHE, keyed by admin user id, with
 * CacheItem as the stored value. The CacheManager bean is fetched by name on first use and then
 * kept in a static field. That way, clear, purge, put and get all go through the same cache
 * instance. get returns the cached module-to-section-group map when one exists and otherwise
 * builds the map from SectionType.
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

    static CacheManager cacheManager;
    static AdminUserManageService adminUserManageService;
    static AdminSecurityManagerService adminSecurityManagerService;

    public static final String CACHE_MANAGER = "rcmAdminRedisCacheManager";
    public static final String MENU_CACHE = "admin-menu-cache";

    /**
     * The first call looks up the bean from ApplicationContextHolder, so the application context
     * must be available by then. Later calls reuse the stored manager.
     */
    protected static CacheManager getCacheManager() {
        if (cacheManager == null) {
            cacheManager = ApplicationContextHolder.getBean(CACHE_MANAGER, CacheManager.class);
        }
        return cacheManager;
    }

    protected static Cache getCache() {
        return getCacheManager().getCache(MENU_CACHE);
    }

    public static void clear() {
        getCache().clear();
    }

    /**
     * A null or empty argument does nothing. Each given id is evicted on its own.
     */
    public static void purge(String... adminUserIds) {
        if (ArrayUtils.isNotEmpty(adminUserIds)) {
            for (String adminUserId : adminUserIds) {
                getCache().evict(adminUserId);
            }
        }
    }

    protected static void put(String adminUserId, CacheItem cacheItem) {
        getCache().put(adminUserId, cacheItem);
    }

    /**
     * Cache.get with a type returns null when no entry exists. In that case the map comes straight
     * from SectionType.getAssociatedSectionTypes().
     */
    public static Map<ModuleType, List<SectionGroup>> get(String adminUserId) {

        CacheItem cacheItem = getCache().get(adminUserId, CacheItem.class);
        if (cacheItem != null) {
            return cacheItem.getItems();
        }
        Map<ModuleType, List<SectionGroup>> items = SectionType.getAssociatedSectionTypes();
        for(ModuleType moduleType : items.keySet()) {
            List<SectionGroup> groups = items.get(moduleType);
            for(SectionGroup group : groups) {
                SectionType sectionType = group.getSectionType();
                List<SectionGroup> sectionGroups = group.getSubSectionGroups();
                String type = sectionType.getType();

                if(CollectionUtils.isNotEmpty(sectionGroups)) {

                }
            }
        }
        return items;
    }


    public static class CacheItem implements Serializable {

        protected Map<ModuleType, List<SectionGroup>> items = new HashMap<>();

        /**
         * Merges groups into the list for a module. New groups come first, then any existing ones;
         * a HashSet removes duplicates, which depends on SectionGroup's equals and hashCode. The
         * result is sorted by getOrder to restore a stable order after hashing. For example, an
         * existing [a(order 2)] plus added b(order 1) and a gives [b, a]. An empty or null varargs
         * array leaves the map unchanged.
         */
        public CacheItem addItem(ModuleType moduleType, SectionGroup ...groups){
            if (ArrayUtils.isNotEmpty(groups)){
                List<SectionGroup> sectionGroups = new ArrayList<>(Arrays.asList(groups));
                if (items.containsKey(moduleType)) {
                    sectionGroups.addAll(items.get(moduleType));
                    sectionGroups = new ArrayList<>(new HashSet(sectionGroups));
                }
                Collections.sort(sectionGroups, Comparator.comparing(SectionGroup::getOrder));
                items.put(moduleType, sectionGroups);
            }
            return this;
        }

        public CacheItem withItems(Map<ModuleType, List<SectionGroup>> items){
            this.items = items;
            return this;
        }
        public Map<ModuleType, List<SectionGroup>> getItems() {
            return items;
        }

        public void setItems(Map<ModuleType, List<SectionGroup>> items) {
            this.items = items;
        }

    }
}
