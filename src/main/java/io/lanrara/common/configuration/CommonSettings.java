package io.lanrara.common.configuration;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Settings shared by the platform's applications ({@code platform.config.*}).
 */
@Component
public class CommonSettings {

    @Value("${platform.config.site-name:Lanrara}")
    private String siteName;

    /**
     * @return the settings bean
     */
    public static CommonSettings getCommonSettings() {
        return ApplicationContextHolder.getBean(CommonSettings.class);
    }

    public String getSiteName() {
        return siteName;
    }
}
