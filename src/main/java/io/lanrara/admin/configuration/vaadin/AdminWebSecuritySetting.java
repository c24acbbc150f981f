package io.lanrara.admin.configuration.vaadin;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.context.SecurityContextHolderStrategy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;

/**
 * Registers AdminSecurityContextHolderStrategy and leaves route access to the Vaadin router:
 * ConfiguredUIServiceInitListener sends every view but the login screen there until an admin is
 * logged in. LogoutView loads /logout, which ends the session and returns to the login screen.
 */
@Configuration
public class AdminWebSecuritySetting {

    @Bean
    public SecurityContextHolderStrategy securityContextHolderStrategy() {
        SecurityContextHolder.setContextHolderStrategy(new AdminSecurityContextHolderStrategy());
        return SecurityContextHolder.getContextHolderStrategy();
    }

    @Bean
    public SecurityFilterChain adminSecurityFilterChain(HttpSecurity http, SecurityContextHolderStrategy strategy) throws Exception {
        // Vaadin protects its own requests against CSRF.
        http.csrf(csrf -> csrf.disable())
                .authorizeHttpRequests(auth -> auth.anyRequest().permitAll())
                .logout(logout -> logout
                        .logoutRequestMatcher(new AntPathRequestMatcher("/logout", "GET"))
                        .logoutSuccessUrl("/" + ConfiguredUIServiceInitListener.LOGIN_URL));
        return http.build();
    }
}
