/*
 * Builds the admin sidebar for one request. initialize walks each module's section groups, filters
 * them by active flag, settings and the caller's roles, and turns the remaining ones into a Menu
 * tree per module. Modules that produced items are grouped under their module group name, in
 * insertion order, through addMenu. Section types flagged with an extension pass their menu and
 * counters to an extension handler, and a final extension call may replace the whole result.
 * Labels come from message keys through translateValue, and the opened state follows the current
 * location URL.
 */
package io.lanrara.admin.view.config;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.router.ModuleType;
import io.lanrara.admin.router.SectionGroup;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.config.extension.MenuConfigExtensionHandler;
import io.lanrara.admin.view.config.extension.MenuConfigExtensionManager;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class MenuConfig
  implements Serializable
{
  /**
   * Resolved once when the class loads, so the bean must exist before MenuConfig is first used.
   */
  private static MenuConfigExtensionManager extensionManager = ApplicationContextHolder.getBean(MenuConfigExtensionManager.class);
  private Map<String, List<Menu>> menu = new LinkedHashMap();
  private Map<String, Integer> menuOrder = new HashMap();
  protected Integer maxOrder = Integer.valueOf(1);
  
  public MenuConfig addMenu(String name, List<Menu> addedMenu)
  {
    return addMenu(name, addedMenu, null);
  }
  
  public MenuConfig addMenu(String name, List<Menu> addedMenu, Integer order)
  {
    // A position applies only when it is within the current number of groups; otherwise the list
    // is appended to a same-named group or added at the end.
    if ((order != null) && (this.menu.size() >= order.intValue()))
    {
      // Rebuild the map, putting the added menu at the requested position
      Map<String, List<Menu>> newMenu = new LinkedHashMap();
      int menuOrder = 1;
      for (String menuName : this.menu.keySet())
      {
        // Example: with groups A, B, C and order 2 the result is A, name, B, C; with order 1 the
        // new group comes first.
        if (menuOrder == order.intValue()) {
          newMenu.put(name, addedMenu);
        }
        newMenu.put(menuName, this.menu.get(menuName));
        menuOrder++;
      }
      this.menu = newMenu;
    }
    else if (this.menu.containsKey(name))
    {
      List<Menu> menus = (List)this.menu.get(name);
      menus.addAll(addedMenu);
      this.menu.put(name, menus);
    }
    else
    {
      this.menu.put(name, addedMenu);
    }
    // maxOrder grows by the number of menus added, whichever branch ran.
    this.maxOrder = Integer.valueOf(this.maxOrder.intValue() + addedMenu.size());
    return this;
  }
  
  public String toString()
  {
    return new ToStringBuilder(this).append("menu", this.menu).toString();
  }
  
  public static MenuConfig initialize(String locationUrl, String sectionSubTypeParam, boolean checkPermission)
  {
    MenuConfig menuConfig = new MenuConfig();
    
    Map<ModuleType, List<SectionGroup>> modules = SectionType.getAssociatedSectionTypes();
    
    int menuOrder = 1;
    
    List<String> roles = null;
    // An empty location is treated as the root path.
    if (locationUrl.equals("")) {
      locationUrl = "/";
    }
    // Without a permission check, the caller is handled as an admin with a single ROLE_ADMIN
    // entry.
    boolean adminRole = !checkPermission;
    if (checkPermission)
    {
      SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
      // Only roles containing _ALL or _READ are kept; each is passed through
      // StringUtil.subStringBeforeLast with "_" so it can be matched below against upper-cased
      // section URLs.
      roles = (List)authentication.getRoles().stream().filter(e -> 
        (e.contains("_ALL")) || (e.contains("_READ"))).map(e -> 
        StringUtil.subStringBeforeLast(e, "_")).collect(Collectors.toList());
      
      // Holding ROLE_ADMIN bypasses the per-URL role checks.
      adminRole = authentication.hasRole(new String[] { "ROLE_ADMIN" });
    }
    else
    {
      roles = new ArrayList();
      roles.add("ROLE_ADMIN");
    }
    List<SectionType> explicitSectionTypes = AdminSetting.getSettingProperties().getExplicitSectionTypes();
    List<SectionType> excludeSectionTypes = AdminSetting.getSettingProperties().getExcludeSectionTypes();
    for (Map.Entry<ModuleType, List<SectionGroup>> entry : modules.entrySet())
    {
      List<Menu> menus = new ArrayList();
      

      ModuleType moduleType = entry.getKey();
      String moduleName = translateValue(moduleType.getModuleKey(), moduleType.getName());
      
      // The top entry's id is menuOrder, which is also the parentId passed to createSubMenu below,
      // so sections attach directly to it.
      Menu menu = Menu.createTopMenu(moduleName, moduleType.getModuleKey(), moduleType.getIcon(), menuOrder);
      
      List<SectionGroup> sectionGroups = (List)entry.getValue();
      
      int subOrder = 1;
      for (SectionGroup sectionGroup : sectionGroups)
      {
        SectionType sectionType = sectionGroup.getSectionType();
        if (!sectionType.isActive())
        {
          continue;
        }
        // A non-empty explicit list acts as an allow-list, and a non-empty exclude list then
        // removes the listed types.
        if ((CollectionUtils.isNotEmpty(explicitSectionTypes)) && (!explicitSectionTypes.contains(sectionType)))
        {
          continue;
        }
        if ((CollectionUtils.isNotEmpty(excludeSectionTypes)) && (excludeSectionTypes.contains(sectionType)))
        {
          continue;
        }
        LinkedHashMap<String, EnumType> subTypes = sectionType.getSubTypes();
        if (MapUtils.isNotEmpty(subTypes))
        {
          String menuId = menuOrder + "." + subOrder;
          
          for (EnumType enumType : subTypes.values())
          {
            menuId = menuOrder + "." + subOrder;
            
            String subType = enumType.getType();
            // Individual sub-types can be hidden through the excludeSections setting, matched by
            // their type value.
            if ((CollectionUtils.isNotEmpty(AdminSetting.getSettingProperties().getExcludeSections())) && 
              (AdminSetting.getSettingProperties().getExcludeSections().contains(subType))) {
              continue;
            }
            String sectionKey = "Section_" + sectionType.getType() + "_" + enumType.getType();
            String sectionName = translateValue(sectionKey, null);
            // Each sub-type links to the section URL with its type as the sectionSubType query
            // parameter, and the permission check matches that full URL, upper-cased.
            String url = sectionType.getUrl() + "?sectionSubType=" + enumType.getType();
            if ((checkPermission) && (sectionType.isNeedPermission()) && (!adminRole) && (!roles.contains(url.toUpperCase())))
            {
              continue;
            }
            // Only sub-types that are actually added advance subOrder, so skipped ones leave no
            // gap in the ids.
            menu.createSubMenu(String.valueOf(menuOrder), sectionName, sectionKey, url, Boolean.valueOf(isOpened(sectionType, enumType.getType(), locationUrl, sectionSubTypeParam)), subOrder);
            
            subOrder++;
          }
          addSubMenus(locationUrl, menu, sectionGroup, menuId);
        }
        else
        {
          String menuId = menuOrder + "." + subOrder;
          String sectionName = translateValue(sectionType.getSectionKey(), sectionType.getName());
          if ((checkPermission) && (sectionType.isNeedPermission()) && (!adminRole) && (!roles.contains(sectionType.getUrl().toUpperCase())))
          {
            continue;
          }
          menu.createSubMenu(String.valueOf(menuOrder), sectionName, sectionType.getSectionKey(), sectionType.getUrl(), Boolean.valueOf(isOpened(sectionType, locationUrl)), subOrder);
          
          addSubMenus(locationUrl, menu, sectionGroup, menuId);
          
          subOrder++;
        }
        if (sectionType.isHasExtension())
        {
          MenuContext context = new MenuContext();
          context.setSubOrder(subOrder);
          context.setMenu(menu);
          context.setMenuOrder(menuOrder);
          context.setSectionType(sectionType);
          
          ExtensionResultHolder<MenuContext> erh = new ExtensionResultHolder();
          erh.setResult(context);
          ExtensionResultStatusType statusType = extensionManager.getProxy().extendPerSectionType(erh);
          // If the handler reports anything but NOT_HANDLED, the counters and menu left in the
          // context replace the local ones.
          if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED))
          {
            subOrder = context.getSubOrder();
            menuOrder = context.getMenuOrder();
            menu = context.getMenu();
          }
        }
      }
      // A module is kept only when subOrder moved past 1, that is, when an item was added or an
      // extension advanced the counter.
      if (subOrder > 1)
      {
        menus.add(menu);
        menuConfig.addMenu(moduleType.getModuleGroup(), menus);
      }
      // menuOrder advances even for dropped modules, so top ids can skip numbers, e.g. "1" then
      // "3".
      menuOrder++;
    }
    ExtensionResultHolder<MenuConfig> resultHolder = new ExtensionResultHolder().withResult(menuConfig);
    ExtensionResultStatusType status = MenuConfigExtensionManager.getInstance().getProxy().overrideMenuConfig(checkPermission, adminRole, roles, locationUrl, resultHolder);
    // A handled result replaces the whole config built above.
    if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
      menuConfig = resultHolder.getResult();
    }
    return menuConfig;
  }
  
  private static void addSubMenus(String locationUrl, Menu menu, SectionGroup sectionGroup, String menuId)
  {
    if (CollectionUtils.isNotEmpty(sectionGroup.getSubSectionGroups()))
    {
      // Positions restart at 1 for each group's sub-groups.
      int level = 1;
      for (SectionGroup subSectionGroup : sectionGroup.getSubSectionGroups())
      {
        SectionType subSectionType = subSectionGroup.getSectionType();
        String subSectionName = translateValue(subSectionType.getSectionKey(), subSectionType.getName());
        menu.createSubMenu(menuId, subSectionName, subSectionType.getUrl(), Boolean.valueOf(isOpened(subSectionType, locationUrl)), level);
        

        level++;
      }
    }
  }
  
  private static boolean isOpened(SectionType sectionType, String locationUrl)
  {
    // The last path segment is dropped before comparing, e.g. "/user/edit" becomes "/user" and
    // matches a section whose URL is "/user"; a location of "/" becomes "".
    if (StringUtils.contains(locationUrl, "/")) {
      locationUrl = StringUtils.substringBeforeLast(locationUrl, "/");
    }
    return StringUtils.equals(sectionType.getUrl(), locationUrl);
  }
  
  private static boolean isOpened(SectionType sectionType, String sectionSubType, String locationUrl, String sectionSubTypeParam)
  {
    // A sub-type entry opens only when its section matches the location and its type equals the
    // sectionSubType request parameter.
    if (isOpened(sectionType, locationUrl)) {
      return StringUtils.equals(sectionSubType, sectionSubTypeParam);
    }
    return false;
  }
  
  public static String translateValue(String key, String defaultValue)
  {
    String value = MessageSourceHelper.getMessage(key);
    // A lookup that returns the key unchanged counts as untranslated, and a non-empty default is
    // used instead; otherwise the key itself comes back.
    if ((StringUtils.equals(key, value)) && 
      (StringUtils.isNotEmpty(defaultValue))) {
      value = defaultValue;
    }
    return value;
  }
  
  public Map<String, List<Menu>> getMenu()
  {
    return this.menu;
  }
  
  public Map<String, Integer> getMenuOrder()
  {
    return this.menuOrder;
  }
  
  public Integer getMaxOrder()
  {
    return this.maxOrder;
  }
}
