/*
 * Hands out the login-name and password rules for front users through static getters. The
 * login-name pattern comes from CustomerSettings and its error message is fixed. The password
 * values come from this bean's properties, which are looked up once from the Spring context and
 * then cached, so the password getters work only once the context has started.
 */
package io.lanrara.admin.configuration;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.customer.config.CustomerSettings;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * Login-name and password rules for front (customer) users. The login-name pattern is the one of
 * {@link CustomerSettings}; the password rule is read from platform.config.customer.password.*,
 * and the built-in default applies where no setting is given.
 */
@Configuration
public class FrontUserSettings {
    public static final String DEFAULT_LOGIN_NAME_ERROR_MESSAGE = "Customer_LoginName_ErrorMessage";
    /**
     * Requires at least one letter, at least one digit and 8 to 50 characters in all: "abc12345"
     * passes, while "abcdefgh" has no digit and fails.
     */
    public static final String DEFAULT_PASSWORD_REGEX_PATTERN = "^(?=.*[A-Za-z])(?=.*\\d).{8,50}$";
    public static final String DEFAULT_PASSWORD_ERROR_MESSAGE = "Customer_Password_ErrorMessage";

    private static FrontUserSettings settings;

    @Value("${platform.config.customer.password.regex:}")
    private String passwordRegexPattern;

    @Value("${platform.config.customer.password.error-message:}")
    private String passwordErrorMessage;

    private static FrontUserSettings getSettings() {
        if (settings == null) {
            settings = ApplicationContextHolder.getBean(FrontUserSettings.class);
        }
        return settings;
    }

    public static String getLoginNameRegexPattern() {
        return CustomerSettings.getLoginNameRegexPattern();
    }

    public static String getLoginNameErrorMessage() {
        return DEFAULT_LOGIN_NAME_ERROR_MESSAGE;
    }

    public static String getPasswordRegexPattern() {
        // An unset property arrives as "" and a whitespace-only one also counts as blank, so in
        // either case the default pattern is used.
        return StringUtils.defaultIfBlank(getSettings().passwordRegexPattern, DEFAULT_PASSWORD_REGEX_PATTERN);
    }

    public static String getPasswordErrorMessage() {
        return StringUtils.defaultIfBlank(getSettings().passwordErrorMessage, DEFAULT_PASSWORD_ERROR_MESSAGE);
    }
}
