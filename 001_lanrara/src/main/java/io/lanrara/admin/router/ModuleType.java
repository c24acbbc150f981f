/*
 * Declares the admin modules as constant instances of an extensible enum type. Each carries an
 * order, a group label, a display name, an icon class and a single-module flag. The constructor
 * derives the enum key by stripping any `Module_` prefix from the name and converting it with
 * `camelCaseToSnakeCase`. `getInstance` applies the same conversion to its argument, so a bare
 * name and the `Module_`-prefixed key from `getModuleKey` resolve to the same constant.
 */
package io.lanrara.admin.router;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.StringUtil;

import org.apache.commons.lang3.StringUtils;

public class ModuleType extends EnumType<ModuleType> {

    /**
     * Of all the constants, only `DASHBOARD` uses the five-argument constructor with
     * `singleModule` set to true.
     */
    public static final ModuleType DASHBOARD = new ModuleType(1, "DASHBOARD", "Dashboard", "fa-compass", true);

    public static final ModuleType CUSTOMER = new ModuleType(10000, "CUSTOMER", "Customer", "fa-user");

    /**
     * The group is only the literal string; several modules share a group by repeating the same
     * text, as the three `CONTENTS` entries do.
     */
    public static final ModuleType BOARD = new ModuleType(20000, "CONTENTS", "Board", "fa-window-maximize");
    public static final ModuleType GROUP = new ModuleType(20100, "CONTENTS", "Group", "fa-comment-dots");
    public static final ModuleType FRONT_VIEW = new ModuleType(20200, "CONTENTS", "FrontView", "fa-display");

    public static final ModuleType CAMPAIGN = new ModuleType(30000, "CAMPAIGN", "Campaign", "fa-dice-three");

    public static final ModuleType SURVEY = new ModuleType(30100, "CAMPAIGN", "Survey", "fa-q");

    public static final ModuleType CS_CENTER = new ModuleType(40000, "CRM", "CsCenter", "fa-headset");

    public static final ModuleType WHISTLE = new ModuleType(40100, "CRM", "Whistle", "fa-flag-checkered");

    public static final ModuleType CREDIT = new ModuleType(50000, "CREDIT", "Credit", "fa-coins");

    public static final ModuleType CUSTOMER_STATISTIC = new ModuleType(60000, "STATISTIC", "CustomerStatistic", "fa-users");
    public static final ModuleType CUSTOMER_REGISTER_STATISTIC = new ModuleType(60100, "STATISTIC", "CustomerRegisterStatistic", "fa-user-plus");
    public static final ModuleType SITE_STATISTIC = new ModuleType(60200, "STATISTIC", "SiteStatistic", "fa-newspaper");
    public static final ModuleType RANK_STATISTIC = new ModuleType(60300, "STATISTIC", "RankStatistic", "fa-ranking-star");

    public static final ModuleType CATALOG = new ModuleType(70000, "CATALOG", "Catalog", "fa-mug-hot");

    /**
     * Orders from 1000000 upward put the `SETTINGS` modules after every other group's order value.
     */
    public static final ModuleType ADMIN_USER = new ModuleType(1000000, "SETTINGS", "Users", "fa-circle-user");

    public static final ModuleType SEARCH = new ModuleType(1000100, "SETTINGS", "Search", "fa-magnifying-glass");
    public static final ModuleType SYSTEM = new ModuleType(1000200, "SETTINGS", "System", "fa-gear");
    public static final ModuleType SECURITY = new ModuleType(1000300, "SETTINGS", "Security", "fa-shield-halved");
    public static final ModuleType NOTIFICATION = new ModuleType(1000400, "SETTINGS", "Notification", "fa-bell");

    /**
     * Declared last, but orders 200300 to 200600 fall between `CATALOG` (70000) and `ADMIN_USER`
     * (1000000) when compared by order value.
     */
    public static final ModuleType ASSET = new ModuleType(200300, "CONTENTS SETTING", "Asset", "fa-images");
    public static final ModuleType DYNAMIC_CONTENTS = new ModuleType(200400, "CONTENTS SETTING", "CmsSetting", "fa-laptop-code");
    public static final ModuleType MENU = new ModuleType(200500, "CONTENTS SETTING", "Menu", "fa-dharmachakra");
    public static final ModuleType SHORTEN_URL = new ModuleType(200600, "CONTENTS SETTING", "ShortenUrl", "fa-paper-plane");

    public static final String MODULE_KEY_PREFIX = "Module_";

    private String moduleGroup;

    private String icon;

    /**
     * Stays false unless the five-argument constructor is given true; the four-argument form
     * passes false explicitly.
     */
    private boolean singleModule = false;

    public ModuleType(int order, String moduleGroup, String name, String icon) {
        this(order, moduleGroup, name, icon, false);
    }

    public ModuleType(int order, String moduleGroup, String name, String icon, boolean singleModule) {
        // The name is stored unchanged as the friendly type, which `getName` returns; only the key
        // passed to the super constructor is prefix-stripped and converted.
        super(order, StringUtil.camelCaseToSnakeCase(StringUtils.removeStart(name, MODULE_KEY_PREFIX), true), name);
        this.moduleGroup = moduleGroup;
        this.icon = icon;
        this.singleModule = singleModule;
    }

    public String getName() {
        return super.getFriendlyType();
    }

    public String getModuleKey() {
        // For example, `SURVEY` gives `Module_Survey`, which `getInstance` strips back to `Survey`
        // before converting.
        return MODULE_KEY_PREFIX + this.getName();
    }

    /**
     * Leaves `moduleGroup` and `icon` null and `singleModule` false.
     */
    private ModuleType() {
    }

    public static ModuleType getInstance(String type) {
        // Must mirror the constructor's key derivation exactly, or lookups by name or module key
        // stop matching.
        return EnumTypeUtil.getEnumType(ModuleType.class, StringUtil.camelCaseToSnakeCase(StringUtils.removeStart(type, MODULE_KEY_PREFIX), true));
    }

    public String getModuleGroup() {
        return moduleGroup;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSingleModule() {
        return singleModule;
    }
}
