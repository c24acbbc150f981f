package io.lanrara.tenant.security.configuration;

import io.lanrara.common.configuration.ApplicationContextHolder;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * Login-name and password rules for admin users. The patterns come from the settings
 * (platform.config.admin.user.*); where a setting is not given, the built-in default applies.
 */
@Configuration
public class AdminUserSettings {
    public static final String DEFAULT_LOGIN_NAME_REGEX_PATTERN = "^[a-zA-Z0-9._@-]{4,50}$";
    public static final String DEFAULT_LOGIN_NAME_ERROR_MESSAGE = "AdminUser_LoginName_ErrorMessage";
    public static final String DEFAULT_PASSWORD_REGEX_PATTERN = "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[^A-Za-z\\d]).{8,50}$";
    public static final String DEFAULT_PASSWORD_ERROR_MESSAGE = "AdminUser_Password_ErrorMessage";

    private static AdminUserSettings settings;

    @Value("${platform.config.admin.user.login-name.regex:}")
    private String loginNameRegexPattern;

    @Value("${platform.config.admin.user.login-name.error-message:}")
    private String loginNameErrorMessage;

    @Value("${platform.config.admin.user.password.regex:}")
    private String passwordRegexPattern;

    @Value("${platform.config.admin.user.password.error-message:}")
    private String passwordErrorMessage;

    /**
     * The bean, fetched once from the application context.
     */
    public static AdminUserSettings getSettings() {
        if (settings == null) {
            settings = ApplicationContextHolder.getBean(AdminUserSettings.class);
        }
        return settings;
    }

    public static String getLoginNameRegexPattern() {
        return StringUtils.defaultIfBlank(getSettings().loginNameRegexPattern, DEFAULT_LOGIN_NAME_REGEX_PATTERN);
    }

    public static String getLoginNameErrorMessage() {
        return StringUtils.defaultIfBlank(getSettings().loginNameErrorMessage, DEFAULT_LOGIN_NAME_ERROR_MESSAGE);
    }

    public static String getPasswordRegexPattern() {
        return StringUtils.defaultIfBlank(getSettings().passwordRegexPattern, DEFAULT_PASSWORD_REGEX_PATTERN);
    }

    public static String getPasswordErrorMessage() {
        return StringUtils.defaultIfBlank(getSettings().passwordErrorMessage, DEFAULT_PASSWORD_ERROR_MESSAGE);
    }

    /**
     * True while no own login-name pattern is set (or it equals the default).
     */
    public static boolean isUsingDefaultLoginNameRegexPattern() {
        return DEFAULT_LOGIN_NAME_REGEX_PATTERN.equals(getLoginNameRegexPattern());
    }

    /**
     * True while no own password pattern is set (or it equals the default).
     */
    public static boolean isUsingDefaultPasswordRegexPattern() {
        return DEFAULT_PASSWORD_REGEX_PATTERN.equals(getPasswordRegexPattern());
    }
}
