package io.lanrara.common.tenant;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;

/**
 * The tenant and site the current request works in: those of the signed-in admin, or else the
 * default tenant and site of the settings ({@code platform.config.tenant.default-alias},
 * {@code platform.config.tenant.default-site-alias}).
 */
public final class TenantHelper {

    private static final String DEFAULT_TENANT_KEY = "platform.config.tenant.default-alias";

    private static final String DEFAULT_SITE_KEY = "platform.config.tenant.default-site-alias";

    private TenantHelper() {
    }

    /**
     * @return alias of the tenant of the current request
     */
    public static String getTenantAliasFromWebRequestContext() {
        final SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
        if (authentication != null && StringUtils.isNotEmpty(authentication.getTenantAlias())) {
            return authentication.getTenantAlias();
        }
        return setting(DEFAULT_TENANT_KEY, "lanrara");
    }

    /**
     * @return alias of the site of the current request
     */
    public static String getSiteAliasFromWebRequestContext() {
        final SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
        if (authentication != null && StringUtils.isNotEmpty(authentication.getSiteAlias())) {
            return authentication.getSiteAlias();
        }
        return setting(DEFAULT_SITE_KEY, "admin");
    }

    private static String setting(String key, String defaultValue) {
        final ApplicationContext context = ApplicationContextHolder.getApplicationContext();
        return context == null ? defaultValue : context.getEnvironment().getProperty(key, defaultValue);
    }
}
