package io.lanrara.common.configuration.platform;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Micro service settings ({@code platform.config.microservice.*}), also readable statically.
 */
@Component
public class MicroServicesConfig {

    private static boolean monolithic = false;

    /**
     * Whether the platform services run inside this application rather than as separate services.
     */
    @Value("${platform.config.microservice.monolithic:false}")
    public void setMonolithic(boolean value) {
        assign(value);
    }

    private static void assign(boolean value) {
        monolithic = value;
    }

    public static Boolean getMonolithic() {
        return monolithic;
    }
}
