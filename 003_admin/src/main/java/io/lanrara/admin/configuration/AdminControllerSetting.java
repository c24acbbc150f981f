package io.lanrara.admin.configuration;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

@Configuration
public class AdminControllerSetting {

    private static final Logger log = LoggerFactory.getLogger(AdminControllerSetting.class);

    /**
     * Only one of the two nested configurations is active. This one applies when the monolithic
     * flag is false or absent, and it scans only the admin package.
     */
    @Configuration
    @EnableWebMvc
    @ComponentScan("io.lanrara.admin")
    @ConditionalOnExpression("!${platform.config.microservice.monolithic:false}")
    public class AdminController {

    }

    /**
     * 모놀리식 서비스에서 등록되는 Controller 셋팅
     */
    @Configuration
    @EnableWebMvc
    @ComponentScan("io.lanrara")
    @ConditionalOnExpression("${platform.config.microservice.monolithic:false}")
    public class PlatformControllerSetting {

        /**
         * This bean is active only when the monolithic flag is true. It exists to log that the
         * wider io.lanrara scan, which also picks up the other services' controllers, took
         * effect.
         */
        @Bean("testAdminControllers")
        public Properties test() {
            log.info("모놀리틱 서비스에서 등록되는 Controller 셋팅 완료");
            return null;
        }

    }
}
