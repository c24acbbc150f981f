package io.lanrara.admin;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Starts the admin console: the admin views, the shared io.lanrara code and the stand-ins of the
 * platform's back end. The Vaadin app shell is io.lanrara.admin.view.config.AppConfig.
 */
@SpringBootApplication(scanBasePackages = "io.lanrara")
@EnableScheduling
@EnableAsync
public class AdminApplication {
    public static void main(String[] args) {
        SpringApplication.run(AdminApplication.class, args);
    }
}
