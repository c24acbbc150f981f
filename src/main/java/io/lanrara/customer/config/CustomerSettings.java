package io.lanrara.customer.config;

import io.lanrara.common.configuration.ApplicationContextHolder;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * Customer settings (platform.config.customer.*): whether admins may create customers and with
 * which fields, how long the data of seceded users is kept, and the login-name rule.
 */
@Getter
@Configuration
public class CustomerSettings {
    public static final String DEFAULT_LOGIN_NAME_REGEX_PATTERN = "^[a-zA-Z0-9._@-]{4,50}$";

    private static CustomerSettings settings;

    @Value("${platform.config.customer.create-admin:true}")
    private Boolean createAdmin = true;

    /**
     * Fields the admin create form shows; an unset setting gives the login name, name (firstName),
     * email and password fields.
     */
    @Value("#{'${platform.config.customer.create-admin-fields:loginName,firstName,emailAddress,password}'.split(',')}")
    private List<String> createAdminFields = new ArrayList<>();

    @Value("${platform.config.customer.secede.keep-information-days:30}")
    private Long keepSecedeUserInformationDays = 30L;

    @Value("${platform.config.customer.login-name.regex:}")
    private String loginNameRegex;

    public static CustomerSettings getSettings() {
        if (settings == null) {
            settings = ApplicationContextHolder.getBean(CustomerSettings.class);
        }
        return settings;
    }

    public static String getLoginNameRegexPattern() {
        return StringUtils.defaultIfBlank(getSettings().loginNameRegex, DEFAULT_LOGIN_NAME_REGEX_PATTERN);
    }
}
