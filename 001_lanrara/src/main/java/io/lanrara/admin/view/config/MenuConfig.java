/*
 * Builds the admin navigation menu. initialize walks every module and its section groups. It drops
 * sections that are inactive, outside the explicit list, excluded, or not allowed by the caller's
 * roles. Each module gets one top Menu, with second-level entries per section or section subtype
 * and third-level entries per sub-section group. Modules are grouped by moduleGroup through
 * addMenu. Extension handlers can adjust each section's entries and finally replace the whole
 * config.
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

public class MenuConfig implements Serializable {
    /**
     * This is resolved when the class initialises, so the Spring context must be ready before
     * MenuConfig is first touched.
     */
    private static MenuConfigExtensionManager extensionManager = ApplicationContextHolder.getBean(MenuConfigExtensionManager.class);

    /**
     * A LinkedHashMap keeps groups in insertion order, which the positional branch of addMenu
     * relies on.
     */
    private Map<String, List<Menu>> menu = new LinkedHashMap<>();
    private Map<String, Integer> menuOrder = new HashMap<>();
    protected Integer maxOrder = 1;

    public MenuConfig addMenu(String name, List<Menu> addedMenu) {
        return addMenu(name, addedMenu, null);
    }

    /**
     * With an order no larger than the current size, the map is rebuilt and the entry at that
     * 1-based position is swapped for the new one. For example, keys A, B, C with order 2 become
     * A, name, C. This path returns before maxOrder is updated.
     */
    public MenuConfig addMenu(String name, List<Menu> addedMenu, Integer order) {

        if (order != null && menu.size() >= order) {
            Map<String, List<Menu>> newMenu = new LinkedHashMap<>();
            int menuOrder = 1;
            for (String menuName : menu.keySet()) {
                if (menuOrder == order) {
                    newMenu.put(name, addedMenu);
                }else{
                    newMenu.put(menuName, menu.get(menuName));
                }
                menuOrder++;
            }
            menu = newMenu;
            return this;
        }

        // An existing group gets the new menus appended to its list, so several modules sharing
        // one moduleGroup end up in one list. maxOrder then grows by the number of menus added.
        if(menu.containsKey(name)) {
            List<Menu> menus = menu.get(name);
            menus.addAll(addedMenu);

            menu.put(name, menus);
        }else{
            menu.put(name, addedMenu);
        }
        maxOrder += addedMenu.size();
        return this;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("menu", menu)
                .toString();
    }

    /**
     * Returns a new config on each call. menuOrder numbers the modules starting at 1, and subOrder
     * numbers the visible entries within a module. Together they form menu ids such as "2.3".
     */
    public static MenuConfig initialize(String locationUrl, String sectionSubTypeParam, boolean checkPermission) {
        MenuConfig menuConfig = new MenuConfig();

        Map<ModuleType, List<SectionGroup>> modules = SectionType.getAssociatedSectionTypes();

        int menuOrder = 1;

        // locationUrl must not be null, since equals is called on it. An empty value is treated as
        // the root path.
        if (locationUrl.equals("")) {
            locationUrl = "/";
        }

        // Without a permission check the caller is treated as admin and given a single ROLE_ADMIN
        // role. The later per-section role tests are skipped in that case anyway.
        boolean adminRole = !checkPermission;
        List<String> roles;
        if (checkPermission) {
            SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
            // Only roles containing "_ALL" or "_READ" are kept, each trimmed with
            // subStringBeforeLast on "_". The trimmed names are then compared against upper-cased
            // section URLs.
            roles = authentication.getRoles()
                    .stream()
                    .filter(e -> e.contains("_ALL") || e.contains("_READ"))
                    .map(e -> StringUtil.subStringBeforeLast(e, "_"))
                    .collect(Collectors.toList());

            adminRole = authentication.hasRole("ROLE_ADMIN");
        } else {
            roles = new ArrayList<>();
            roles.add("ROLE_ADMIN");
        }

        List<SectionType> explicitSectionTypes = AdminSetting.getAdminSetting().getExplicitSectionTypes();
        List<SectionType> excludeSectionTypes = AdminSetting.getAdminSetting().getExcludeSectionTypes();
        for (Map.Entry<ModuleType, List<SectionGroup>> entry : modules.entrySet()) {
            List<Menu> menus = new ArrayList<>();
            ModuleType moduleType = entry.getKey();
            String moduleName = translateValue(moduleType.getModuleKey(), moduleType.getName());

            Menu menu = Menu.createTopMenu(moduleName, moduleType.getModuleKey(), moduleType.getIcon(), menuOrder);
            List<SectionGroup> sectionGroups = entry.getValue();
            int subOrder = 1;
            for(SectionGroup sectionGroup : sectionGroups) {
                SectionType sectionType = sectionGroup.getSectionType();

                if(!sectionType.isActive()) {
                    continue;
                }

                // An empty or missing explicit list allows every section. A non-empty one acts as
                // an allow-list.
                if(CollectionUtils.isNotEmpty(explicitSectionTypes) && !explicitSectionTypes.contains(sectionType)) {
                    continue;
                }

                if(CollectionUtils.isNotEmpty(excludeSectionTypes) && excludeSectionTypes.contains(sectionType)) {
                    continue;
                }

                LinkedHashMap<String, EnumType> subTypes = sectionType.getSubTypes();
                if (MapUtils.isNotEmpty(subTypes)) {
                    // menuId is reset at the top of each subtype iteration, including skipped
                    // ones. After the loop it holds the id of the last subtype visited, and that
                    // id is used as the parent for the third-level entries.
                    String menuId = menuOrder + "." + subOrder;
                    for (EnumType enumType : subTypes.values()) {
                        menuId = menuOrder + "." + subOrder;
                        String subType = enumType.getType();

                        // This exclusion is matched on the subtype string, not on the SectionType.
                        if(CollectionUtils.isNotEmpty(AdminSetting.getAdminSetting().getExcludeSections()) && AdminSetting.getAdminSetting().getExcludeSections().contains(subType)) {
                            continue;
                        }

                        String sectionKey = "Section_" + sectionType.getType() + "_" + enumType.getType();
                        String sectionName = translateValue(sectionKey, null);
                        String url = sectionType.getUrl() + "?sectionSubType=" + enumType.getType();

                        // For subtype entries, the URL that must appear among the roles includes
                        // the "?sectionSubType=" suffix, upper-cased.
                        if (checkPermission && sectionType.isNeedPermission() && !adminRole) {
                            if (!roles.contains(url.toUpperCase())) {
                                continue;
                            }
                        }

                        menu.createSubMenu(String.valueOf(menuOrder), sectionName, sectionKey,
                                url,
                                isOpened(sectionType, enumType.getType(), locationUrl, sectionSubTypeParam), subOrder); /* 2depth */
                        subOrder++;
                    }
                    // Third-level entries are added even when every subtype above was skipped.
                    addSubMenus(locationUrl, menu, sectionGroup, menuId); /* 3depth */
                } else {
                    String menuId = menuOrder + "." + subOrder;
                    String sectionName = translateValue(sectionType.getSectionKey(), sectionType.getName());

                    // When this check fails, continue also skips the extension hook below.
                    // subOrder is not advanced either.
                    if (checkPermission && sectionType.isNeedPermission() && !adminRole) {
                        if (!roles.contains(sectionType.getUrl().toUpperCase())) {
                            continue;
                        }
                    }
                    menu.createSubMenu(String.valueOf(menuOrder), sectionName, sectionType.getSectionKey(), sectionType.getUrl(),
                            isOpened(sectionType, locationUrl), subOrder); /* 2depth */
                    addSubMenus(locationUrl, menu, sectionGroup, menuId); /* 3depth */
                    subOrder++;
                }

                // The hook sees the current counters and top menu. Any status other than
                // NOT_HANDLED copies the context's subOrder, menuOrder and menu back, so a handler
                // can add entries or shift the numbering.
                if(sectionType.isHasExtension()) {
                    MenuContext context = new MenuContext();

                    context.setSubOrder(subOrder);
                    context.setMenu(menu);
                    context.setMenuOrder(menuOrder);
                    context.setSectionType(sectionType);
                    ExtensionResultHolder<MenuContext> erh = new ExtensionResultHolder();
                    erh.setResult(context);
                    ExtensionResultStatusType statusType = ((MenuConfigExtensionHandler) extensionManager.getProxy()).extendPerSectionType(erh);

                    if(!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                        subOrder = context.getSubOrder();
                        menuOrder = context.getMenuOrder();
                        menu = context.getMenu();
                    }
                }
            }
            // only modules with at least one visible section get a menu
            if (subOrder > 1) {
                menus.add(menu);
                menuConfig.addMenu(moduleType.getModuleGroup(), menus);
            }
            // menuOrder advances for every module, including ones left out. As a result, top-level
            // ids can have gaps.
            menuOrder++;
        }

        ExtensionResultHolder<MenuConfig> resultHolder = new ExtensionResultHolder().withResult(menuConfig);
        // A handled status replaces the built config with whatever the handler put in the holder.
        ExtensionResultStatusType status = ((MenuConfigExtensionHandler) MenuConfigExtensionManager.getInstance().getProxy()).overrideMenuConfig(checkPermission, adminRole, roles, locationUrl, resultHolder);

        if(!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            menuConfig = resultHolder.getResult();

        }
        return menuConfig;
    }

    /**
     * Third-level entries are numbered from 1 within each group under the given parent id.
     * Sub-sections pass no active, exclusion or permission filter here.
     */
    private static void addSubMenus(String locationUrl, Menu menu, SectionGroup sectionGroup, String menuId) {
        if(CollectionUtils.isNotEmpty(sectionGroup.getSubSectionGroups())) {
            int level = 1;
            for(SectionGroup subSectionGroup: sectionGroup.getSubSectionGroups()) {
                SectionType subSectionType = subSectionGroup.getSectionType();
                String subSectionName = translateValue(subSectionType.getSectionKey(), subSectionType.getName());

                menu.createSubMenu(menuId, subSectionName, subSectionType.getUrl(),
                        isOpened(subSectionType, locationUrl), level);
                level++;
            }
        }
    }


    /**
     * The last path segment is dropped before comparing. For example, "/a/b/list" becomes "/a/b",
     * which must equal the section URL. A location without "/" is compared as is.
     */
    private static boolean isOpened(SectionType sectionType, String locationUrl) {
        if (StringUtils.contains(locationUrl, "/")) {
            locationUrl = StringUtils.substringBeforeLast(locationUrl, "/");
        }
        return StringUtils.equals(sectionType.getUrl(), locationUrl);
    }

    /**
     * A subtype entry is open only if its section matches the location and its subtype equals the
     * request parameter. StringUtils.equals treats two nulls as equal.
     */
    private static boolean isOpened(SectionType sectionType, String sectionSubType, String locationUrl, String sectionSubTypeParam) {
        if (isOpened(sectionType, locationUrl)) {
            return StringUtils.equals(sectionSubType, sectionSubTypeParam);
        }
        return false;
    }

    /**
     * A message equal to the key itself is taken as untranslated and replaced by defaultValue.
     * When defaultValue is null or empty, the key or message is returned unchanged.
     */
    public static String translateValue(String key, String defaultValue) {
        String value = MessageSourceHelper.getMessage(key);
        if (StringUtils.equals(key, value)) {
            if (StringUtils.isNotEmpty(defaultValue)) {
                value = defaultValue;
            }
        }
        return value;
    }

    public Map<String, List<Menu>> getMenu() {
        return menu;
    }

    public Map<String, Integer> getMenuOrder() {
        return menuOrder;
    }

    public Integer getMaxOrder() {
        return maxOrder;
    }
}
