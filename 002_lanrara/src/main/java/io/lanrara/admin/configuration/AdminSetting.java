/*
 * Bundles the admin view properties and the admin theme setting into one Spring bean, injected
 * through the constructor. Static accessors let code outside Spring injection reach them: the bean
 * is looked up from the application context on first use, and the reference is cached for later
 * calls.
 */
package io.lanrara.admin.configuration;

import io.lanrara.common.configuration.ApplicationContextHolder;

import org.springframework.context.annotation.Configuration;

@Configuration
public class AdminSetting {

    private final AdminSettingProperties adminSettingProperties;
    private final AdminThemeSetting adminThemeSetting;
    private static AdminSetting adminSetting;

    public static final AdminSetting getAdminSetting() {
        if (adminSetting == null) {
            adminSetting = ApplicationContextHolder.getBean(AdminSetting.class);
        }
        return adminSetting;
    }

    /**
     * Goes through the same lazy lookup, so it also needs the context to be ready.
     */
    public static final AdminSettingProperties getSettingProperties() {
        return getAdminSetting().getAdminSettingProperties();
    }

    public AdminSettingProperties getAdminSettingProperties() {
        return adminSettingProperties;
    }

    public AdminThemeSetting getAdminThemeSetting() {
        return adminThemeSetting;
    }

    public AdminSetting(final AdminSettingProperties adminSettingProperties, final AdminThemeSetting adminThemeSetting) {
        this.adminSettingProperties = adminSettingProperties;
        this.adminThemeSetting = adminThemeSetting;
    }
}
