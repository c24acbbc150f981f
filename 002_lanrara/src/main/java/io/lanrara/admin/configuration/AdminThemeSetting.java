/*
 * Holds which admin theme is active, defaulting to METRONIC, and exposes it statically. theme()
 * looks up the Spring bean on its first call and caches it. getThemeNameToLowercase lower-cases
 * the enum constant's name, so METRONIC becomes "metronic".
 */
package io.lanrara.admin.configuration;

import io.lanrara.admin.configuration.theme.AdminThemeType;
import io.lanrara.common.configuration.ApplicationContextHolder;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "platform.config.admin.theme")
public class AdminThemeSetting {

    private static AdminThemeSetting setting;
    private AdminThemeType type = AdminThemeType.METRONIC;

    /**
     * Spring converts the property string to an AdminThemeType constant on injection, so the
     * configured value has to name one of its constants.
     */
    @Value("${platform.config.admin.theme.type:" + "METRONIC" + "}")
    public void setType(AdminThemeType type) {
        this.type = type;
    }

    public static AdminThemeType theme() {
        if (setting == null) {
            setting = ApplicationContextHolder.getBean(AdminThemeSetting.class);
        }
        return setting.getType();
    }

    public static String getThemeNameToLowercase() {
        return theme().name().toLowerCase();
    }

    public AdminThemeType getType() {
        return type;
    }
}
