/*
 * Builds the admin navigation for the current request and user. Each module from
 * SectionType.getAssociatedSectionTypes() becomes a top Menu, and its active, permitted and
 * configured sections are added as child items, sub-typed sections getting one item per subtype.
 * Top menus with at least one child are grouped under their module group. A per-section extension
 * hook may rewrite the running menu state through a MenuContext, and a final hook may replace the
 * whole result. The current route and the request parameter sectionSubType decide which items are
 * marked opened.
 */
package io.lanrara.admin.view.config;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.router.ModuleType;
import io.lanrara.admin.router.SectionGroup;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.config.extension.MenuConfigExtensionHandler;
import io.lanrara.admin.view.config.extension.MenuConfigExtensionManager;
import io.lanrara.admin.view.resolver.CurrentRequestHelper;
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
     * Resolved from the application context when the class is first initialized, and shared by
     * every build.
     */
    private static MenuConfigExtensionManager extensionManager = ApplicationContextHolder.getBean(MenuConfigExtensionManager.class);

    /**
     * A LinkedHashMap, so module groups keep the order in which they were first added.
     */
    private Map<String, List<Menu>> menu = new LinkedHashMap<>();

    public MenuConfig addMenu(String name, List<Menu> addedMenu) {
        // The list passed first for a name is the one stored, and later lists for that name are
        // appended into it.
        if (menu.containsKey(name)) {
            List<Menu> menus = menu.get(name);
            menus.addAll(addedMenu);
            menu.put(name, menus);
        } else {
            menu.put(name, addedMenu);
        }

        return this;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("menu", menu).toString();
    }

    public static MenuConfig initialize() {
        MenuConfig menuConfig = new MenuConfig();

        Map<ModuleType, List<SectionGroup>> modules = SectionType.getAssociatedSectionTypes();
        int menuOrder = 1;
        String locationUrl = CurrentRequestHelper.getCurrentRoute();

        // An empty route is treated as the root path.
        if (locationUrl.equals("")) {
            locationUrl = "/";
        }
        SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
        // Keeps only roles containing "_ALL" or "_READ" and cuts each at its last underscore, so
        // PRODUCT_READ is matched against a section named PRODUCT.
        List<String> roles = authentication.getRoles().stream().filter(e -> e.contains("_ALL") || e.contains("_READ"))
                .map(e -> StringUtil.subStringBeforeLast(e, "_")).collect(Collectors.toList());
        // ROLE_ADMIN skips the per-section permission check below.
        boolean adminRole = authentication.hasRole("ROLE_ADMIN");
        // When non-empty, the explicit list acts as an allow list and the exclude list as a deny
        // list; an empty list disables its filter.
        List<SectionType> explicitSectionTypes = AdminSetting.getAdminSetting().getExplicitSectionTypes();
        List<SectionType> excludeSectionTypes = AdminSetting.getAdminSetting().getExcludeSectionTypes();

        for (Map.Entry<ModuleType, List<SectionGroup>> entry : modules.entrySet()) {
            List<Menu> menus = new ArrayList<>();
            ModuleType module = entry.getKey();
            String moduleName = translateValue(module.getModuleKey(), module.getName());

            //top menu
            Menu menu = Menu.createTopMenu(moduleName, module.getIcon(), menuOrder);
            List<SectionGroup> sectionGroups = entry.getValue();
            // Counts the child items added under this top menu; it stays 1 when none are added.
            int subOrder = 1;

            for (SectionGroup sectionGroup : sectionGroups) {
                SectionType sectionType = sectionGroup.getSectionType();

                if (!sectionType.isActive()) {
                    continue;
                }

                // Upper-cased so it can be compared with the upper-case role prefixes.
                String securityName = sectionType.getName().toUpperCase();

                if (sectionType.isNeedPermission() && !adminRole && !roles.contains(securityName)) {
                    continue;
                }

                if (CollectionUtils.isNotEmpty(explicitSectionTypes) && !explicitSectionTypes.contains(sectionType)) {
                    continue;
                }

                if (CollectionUtils.isNotEmpty(excludeSectionTypes) && excludeSectionTypes.contains(sectionType)) {
                    continue;
                }

                LinkedHashMap<String, EnumType> subTypes = sectionType.getSubTypes();

                // Sections with subtypes get one item per subtype, named by the message key
                // "Section_<type>_<subtype>" and linked with a sectionSubType query parameter.
                if (MapUtils.isNotEmpty(subTypes)) {
                    String menuId = menuOrder + "." + subOrder;

                    for (EnumType enumType : subTypes.values()) {
                        // After the loop, menuId points at the last subtype item. Example:
                        // menuOrder 2 with three subtypes leaves "2.3", so sub-sections hang under
                        // that item.
                        menuId = menuOrder + "." + subOrder;
                        String sectionName = translateValue("Section_" + sectionType.getType() + "_" + enumType.getType(), null);
                        String url = sectionType.getUrl() + "?sectionSubType=" + enumType.getType();
                        menu.createSubMenu(String.valueOf(menuOrder), sectionName, url, isOpened(sectionType, enumType.getType(), locationUrl), subOrder);
                        subOrder++;
                    }

                    addSubMenus(locationUrl, menu, sectionGroup, menuId);
                }

                else {
                    // Taken before subOrder is incremented, so it names the item created next.
                    String menuId = menuOrder + "." + subOrder;
                    String sectionName = translateValue(sectionType.getSectionKey(), sectionType.getName());
                    menu.createSubMenu(String.valueOf(menuOrder), sectionName, sectionType.getUrl(), isOpened(sectionType, locationUrl), subOrder);
                    addSubMenus(locationUrl, menu, sectionGroup, menuId);
                    subOrder++;
                }

                if (sectionType.isHasExtension()) {
                    MenuContext context = new MenuContext();
                    context.setSubOrder(subOrder);
                    context.setMenu(menu);
                    context.setMenuOrder(menuOrder);
                    context.setSectionType(sectionType);
                    ExtensionResultHolder<MenuContext> erh = new ExtensionResultHolder<MenuContext>();
                    erh.setResult(context);
                    ExtensionResultStatusType statusType = extensionManager.getProxy().extendPerSectionType(erh);

                    // The extension's changes to order, sub-order and menu are taken back only
                    // when it reports that it handled the call.
                    if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                        subOrder = context.getSubOrder();
                        menuOrder = context.getMenuOrder();
                        menu = context.getMenu();
                    }
                }
            }

            // A module with no visible items is skipped, but menuOrder still advances, so if
            // module 1 is empty the next top menu gets id "2".
            if (subOrder > 1) {
                menus.add(menu);
                menuConfig.addMenu(module.getModuleGroup(), menus);
            }
            menuOrder++;
        }

        ExtensionResultHolder<MenuConfig> resultHolder = new ExtensionResultHolder<MenuConfig>().withResult(menuConfig);
        // A final hook may replace the whole configuration, again only when it reports that it
        // handled the call.
        ExtensionResultStatusType status = MenuConfigExtensionManager.getInstance().getProxy().overrideMenuConfig(resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            menuConfig = resultHolder.getResult();
        }

        return menuConfig;
    }

    private static void addSubMenus(String locationUrl, Menu menu, SectionGroup sectionGroup, String menuId) {
        // Each sub-section becomes a depth-3 item under menuId, numbered from 1: "2.3.1", "2.3.2"
        // and so on. The item named by menuId must already be a direct child of the menu.
        if (CollectionUtils.isNotEmpty(sectionGroup.getSubSectionGroups())) {
            int level = 1;

            for (SectionGroup subSectionGroup : sectionGroup.getSubSectionGroups()) {
                SectionType subSectionType = subSectionGroup.getSectionType();
                String subSectionName = translateValue(subSectionType.getSectionKey(), subSectionType.getName());
                menu.createSubMenu(menuId, subSectionName, subSectionType.getUrl(), isOpened(subSectionType, locationUrl), level);
                level++;
            }
        }
    }

    private static boolean isOpened(SectionType sectionType, String locationUrl) {
        // Drops the last path segment before comparing: "/catalog/product/edit" becomes
        // "/catalog/product", while "/" and "/catalog" both become "".
        if (StringUtils.contains(locationUrl, "/")) {
            locationUrl = StringUtils.substringBeforeLast(locationUrl, "/");
        }
        return StringUtils.equals(sectionType.getUrl(), locationUrl);
    }

    private static boolean isOpened(SectionType sectionType, String sectionSubType, String locationUrl) {
        if (isOpened(sectionType, locationUrl)) {
            // Subtype items open only when the section URL matches and the request's
            // sectionSubType equals this subtype.
            return StringUtils.equals(sectionSubType, CurrentRequestHelper.getRequestParameter("sectionSubType"));
        }
        return false;
    }

    public static String translateValue(String key, String defaultValue) {
        String value = MessageSourceHelper.getMessage(key);
        // A message equal to its key counts as untranslated. A non-empty default then replaces it;
        // otherwise the key itself is returned.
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
}
