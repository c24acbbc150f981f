/*
 * Describes an admin menu module as an EnumType whose key comes from its display name, plus a
 * group, an icon and a single-module flag. getInstance derives the key the same way, so a display
 * name or module key can be used to look the module up.
 */
package io.lanrara.admin.router;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.StringUtil;

import org.apache.commons.lang3.StringUtils;

public class ModuleType extends EnumType<ModuleType> {

    public static final String MODULE_KEY_PREFIX = "Module_";

    private String moduleGroup;

    private String icon;

    private boolean singleModule = false;

    public ModuleType(int order, String moduleGroup, String name, String icon) {
        this(order, moduleGroup, name, icon, false);
    }

    public ModuleType(int order, String moduleGroup, String name, String icon, boolean singleModule) {
        // The key is the name with one leading Module_ removed, passed through
        // camelCaseToSnakeCase with true; the unchanged name is stored as the friendly type that
        // getName returns.
        super(order, StringUtil.camelCaseToSnakeCase(StringUtils.removeStart(name, MODULE_KEY_PREFIX), true), name);
        this.moduleGroup = moduleGroup;
        this.icon = icon;
        this.singleModule = singleModule;
    }

    public String getName() {
        return super.getFriendlyType();
    }

    /**
     * Adds the Module_ prefix. For a name that does not already start with Module_, getInstance
     * strips it again and so resolves to the key the constructor built.
     */
    public String getModuleKey() {
        return MODULE_KEY_PREFIX + getName();
    }

    private ModuleType() {
    }

    /**
     * Looks the instance up by key through EnumTypeUtil, after the same prefix removal and
     * snake-case conversion used in the constructor.
     */
    public static final ModuleType getInstance(String type) {
        return (ModuleType) EnumTypeUtil.getEnumType(ModuleType.class, StringUtil.camelCaseToSnakeCase(StringUtils.removeStart(type, MODULE_KEY_PREFIX), true));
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
