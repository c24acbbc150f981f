// Stand-in for the platform's admin user service (io.lanrara.tenant.security.service.AdminUserService),
// which runs in the platform's back end: the admin users kept in the in-memory store, starting with
// the first admin named in the settings (platform.stub.admin.*).
package io.lanrara.tenant.security.service;

import io.lanrara.common.jpa.domain.embedded.Name;
import io.lanrara.tenant.data.AdminUserDTO;
import io.lanrara.tenant.security.domain.AdminUser;
import io.lanrara.stub.platform.PlatformRecords;

import jakarta.annotation.PostConstruct;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

import lombok.extern.slf4j.Slf4j;

/**
 * Admin users: the sign-in record ({@link AdminUser}, with the BCrypt hash of the password) and the
 * profile ({@link AdminUserDTO}) under the same id. Permissions come from the user's own roles
 * (settings) and from the roles assigned to the user.
 */
@Slf4j
@Service("rcmAdminUserService")
public class AdminUserService {
    private final PasswordEncoder passwordEncoder = new BCryptPasswordEncoder();
    private final Map<String, LocalDateTime> lastLoggedIn = new ConcurrentHashMap<>();
    private final PlatformRecords records;
    private final AdminSecurityManagerService securityManagerService;

    @Value("${platform.stub.admin.login-name:admin}")
    private String loginName;
    @Value("${platform.stub.admin.password:}")
    private String password;
    @Value("${platform.stub.admin.email:}")
    private String email;
    @Value("${platform.stub.admin.roles:ROLE_ADMIN}")
    private String roles;
    @Value("${platform.stub.admin.mfa-secret:}")
    private String mfaSecret;
    @Value("${platform.stub.tenant.alias:}")
    private String tenantAlias;

    public AdminUserService(PlatformRecords records, @Lazy AdminSecurityManagerService securityManagerService) {
        this.records = records;
        this.securityManagerService = securityManagerService;
    }

    /** Registers the first admin of the settings, with a role of each of its own roles. */
    @PostConstruct
    void registerFirstAdmin() {
        if (StringUtils.isBlank(password)) {
            log.warn("platform.stub.admin.password is empty: the first admin '{}' can't sign in", loginName);
        }
        AdminUserDTO profile = new AdminUserDTO();
        profile.setLoginName(loginName);
        profile.setEmailAddress(StringUtils.trimToNull(email));
        profile.setName(new Name().withFirstName(loginName));
        profile.setActive(true);
        profile.setCreatedAt(LocalDateTime.now());
        AdminUser user = create(profile, tenantAlias, StringUtils.isBlank(password) ? null : password);
        user.setUserPermissions(Arrays.stream(roles.split(",")).map(String::trim).filter(StringUtils::isNotEmpty).toList());
        user.setMfaSecret(StringUtils.trimToNull(mfaSecret));
        records.store().save(user);
        user.getUserPermissions().forEach(role -> securityManagerService.registerRole(user.getId(), role, "ROLE_ADMIN".equals(role)));
        log.info("First admin '{}' of tenant '{}' registered", loginName, tenantAlias);
    }

    /**
     * Saves a new admin user: the profile gets an id, and the sign-in record with the same id keeps
     * the hashed password.
     */
    public AdminUser create(AdminUserDTO profile, String tenantAlias, String rawPassword) {
        profile.setId(null);
        records.store().save(profile);
        AdminUser user = new AdminUser();
        user.setId(profile.getId());
        user.setLoginName(profile.getLoginName());
        user.setTenantAlias(tenantAlias);
        user.setActive(profile.isActive());
        user.setRecentPassword(rawPassword == null ? null : passwordEncoder.encode(rawPassword));
        user.setUserPermissions(new ArrayList<>());
        return records.store().save(user);
    }

    /** @return the admin user of this login name, in any tenant. */
    public AdminUser findUserByLoginName(String loginName) {
        return findUserByLoginName(loginName, null);
    }

    /** @return the admin user of this login name (in the tenant, where one is given). */
    public AdminUser findUserByLoginName(String loginName, String tenantAlias) {
        if (StringUtils.isBlank(loginName)) {
            return null;
        }
        return records.first(AdminUser.class, u -> loginName.equals(u.getLoginName()) && inTenant(u, tenantAlias)).orElse(null);
    }

    /** @return the admin user of this email address (in the tenant, where one is given). */
    public AdminUser findUserByEmailAddress(String emailAddress, String tenantAlias) {
        if (StringUtils.isBlank(emailAddress)) {
            return null;
        }
        return records.first(AdminUserDTO.class, p -> emailAddress.equalsIgnoreCase(p.getEmailAddress()))
                .flatMap(p -> records.find(AdminUser.class, p.getId()))
                .filter(u -> inTenant(u, tenantAlias)).orElse(null);
    }

    public AdminUser findUserById(String id) {
        return records.find(AdminUser.class, id).orElse(null);
    }

    private static boolean inTenant(AdminUser user, String tenantAlias) {
        return tenantAlias == null || Objects.equals(tenantAlias, user.getTenantAlias());
    }

    /** @return whether the raw password is the user's (compared with the stored hash). */
    public boolean passwordMatches(AdminUser user, String rawPassword) {
        return user != null && user.getRecentPassword() != null && rawPassword != null
                && passwordEncoder.matches(rawPassword, user.getRecentPassword());
    }

    public void changePassword(AdminUser user, String rawPassword) {
        user.setRecentPassword(passwordEncoder.encode(rawPassword));
        records.store().save(user);
    }

    /** Sets (or, with null, removes) the user's MFA secret. */
    public void setMfaSecret(String id, String secret) {
        records.find(AdminUser.class, id).ifPresent(user -> {
            user.setMfaSecret(secret);
            records.store().save(user);
        });
        records.find(AdminUserDTO.class, id).ifPresent(profile -> {
            profile.setMfaSecret(secret);
            records.store().save(profile);
        });
    }

    /** @return the user's own permissions and those of the roles assigned to the user. */
    public List<String> getAdminPermissions(String id) {
        AdminUser user = findUserById(id);
        if (user == null) {
            return List.of();
        }
        Set<String> permissions = new LinkedHashSet<>(user.getUserPermissions() == null ? List.of() : user.getUserPermissions());
        permissions.addAll(securityManagerService.getPermissionNamesOfUser(id));
        return new ArrayList<>(permissions);
    }

    public void recordLogin(String id) {
        lastLoggedIn.put(id, LocalDateTime.now());
    }

    public LocalDateTime getLastLoggedIn(String id) {
        return id == null ? null : lastLoggedIn.get(id);
    }
}
