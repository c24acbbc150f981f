package io.lanrara.admin.configuration;

/**
 * Admin-user login-name and password rules as the presentation layer reads them. The values live
 * in the settings bean {@link io.lanrara.tenant.security.configuration.AdminUserSettings}; this
 * class only hands them on, so both names give the same rules.
 */
public final class AdminUserSettings {

    private AdminUserSettings() {
    }

    public static String getLoginNameRegexPattern() {
        return io.lanrara.tenant.security.configuration.AdminUserSettings.getLoginNameRegexPattern();
    }

    public static String getLoginNameErrorMessage() {
        return io.lanrara.tenant.security.configuration.AdminUserSettings.getLoginNameErrorMessage();
    }

    public static String getPasswordRegexPattern() {
        return io.lanrara.tenant.security.configuration.AdminUserSettings.getPasswordRegexPattern();
    }

    public static String getPasswordErrorMessage() {
        return io.lanrara.tenant.security.configuration.AdminUserSettings.getPasswordErrorMessage();
    }
}
