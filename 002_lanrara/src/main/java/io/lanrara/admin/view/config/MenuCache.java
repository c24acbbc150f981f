/*
 * Keeps each admin user's menu sections in a named Spring cache, keyed by admin user id, with
 * CacheItem values. The cache manager bean is looked up once by name and held in a static field,
 * and every operation reaches the cache through getCache. Callers store items with put and read
 * them with get, while clear and purge remove all entries or selected users' entries.
 */
package io.lanrara.admin.view.config;

import io.lanrara.admin.router.ModuleType;
import io.lanrara.admin.router.SectionGroup;
import io.lanrara.admin.router.SectionType;
import io.lanrara.common.configuration.ApplicationContextHolder;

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

public class MenuCache
{
  static CacheManager cacheManager;
  public static final String CACHE_MANAGER = "rcmAdminRedisCacheManager";
  public static final String MENU_CACHE = "admin-menu-cache";
  
  protected static CacheManager getCacheManager()
  {
    if (cacheManager == null)
    {
      // Fetched lazily on first use, so the application context must be ready before any cache
      // method runs.
      cacheManager = (CacheManager)ApplicationContextHolder.getBean("rcmAdminRedisCacheManager", CacheManager.class);
    }
    return cacheManager;
  }
  
  protected static Cache getCache()
  {
    return getCacheManager().getCache(MENU_CACHE);
  }
  
  public static void clear()
  {
    getCache().clear();
  }
  
  public static void purge(String... adminUserIds)
  {
    // A null or empty id array does nothing.
    if (ArrayUtils.isNotEmpty(adminUserIds)) {
      for (String adminUserId : adminUserIds) {
        getCache().evict(adminUserId);
      }
    }
  }
  
  protected static void put(String adminUserId, CacheItem cacheItem)
  {
    getCache().put(adminUserId, cacheItem);
  }
  
  public static Map<ModuleType, List<SectionGroup>> get(String adminUserId)
  {
    // On a miss, the section types are built from SectionType.getAssociatedSectionTypes() and
    // returned without being stored; only put writes entries.
    if (getCache().get(adminUserId) == null)
    {
      Map<ModuleType, List<SectionGroup>> items = SectionType.getAssociatedSectionTypes();
      for (ModuleType moduleType : items.keySet())
      {
        List<SectionGroup> groups = (List)items.get(moduleType);
        for (SectionGroup group : groups)
        {
          SectionType sectionType = group.getSectionType();
          List<SectionGroup> sectionGroups = group.getSubSectionGroups();
          sectionType.getType();
          if (CollectionUtils.isNotEmpty(sectionGroups)) {}
        }
      }
      return items;
    }
    // On a hit, the stored value is unwrapped from Spring's ValueWrapper and cast to CacheItem.
    CacheItem cacheItem = (CacheItem)getCacheManager().getCache(MENU_CACHE).get(adminUserId).get();
    return cacheItem.getItems();
  }
  
  public static class CacheItem
    implements Serializable
  {
    protected Map<ModuleType, List<SectionGroup>> items = new HashMap();
    
    public CacheItem addItem(ModuleType moduleType, SectionGroup... groups)
    {
      // An empty or null groups array leaves the items unchanged.
      if (ArrayUtils.isNotEmpty(groups))
      {
        List<SectionGroup> sectionGroups = new ArrayList<>(Arrays.asList(groups));
        if (this.items.containsKey(moduleType))
        {
          sectionGroups.addAll(this.items.get(moduleType));
          // Example: existing group A (order 2) merged with new groups B (order 1) and A passes
          // through a HashSet, so A appears once, judged by SectionGroup's equals and hashCode.
          // The sort below then yields B, A.
          sectionGroups = new ArrayList(new HashSet(sectionGroups));
        }
        Collections.sort(sectionGroups, Comparator.comparing(SectionGroup::getOrder));
        
        this.items.put(moduleType, sectionGroups);
      }
      return this;
    }
    
    public CacheItem withItems(Map<ModuleType, List<SectionGroup>> items)
    {
      this.items = items;
      return this;
    }
    
    public Map<ModuleType, List<SectionGroup>> getItems()
    {
      return this.items;
    }
    
    public void setItems(final Map<ModuleType, List<SectionGroup>> items)
    {
      this.items = items;
    }
  }
}
