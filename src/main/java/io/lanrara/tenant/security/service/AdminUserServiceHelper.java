package io.lanrara.tenant.security.service;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.tenant.security.domain.AdminUser;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Static access to the admin users of {@link AdminUserService}, for views that are not beans.
 * A null tenant alias looks in every tenant.
 */
public final class AdminUserServiceHelper {

    private AdminUserServiceHelper() {
    }

    private static AdminUserService service() {
        return ApplicationContextHolder.getBean(AdminUserService.class);
    }

    public static AdminUser findUserByLoginName(String loginName, String tenantAlias) {
        return service().findUserByLoginName(loginName, tenantAlias);
    }

    /** The login name is the admin's user name. */
    public static AdminUser findUserByUsername(String username, String tenantAlias) {
        return service().findUserByLoginName(username, tenantAlias);
    }

    public static AdminUser findUserByEmailAddress(String emailAddress, String tenantAlias) {
        return service().findUserByEmailAddress(emailAddress, tenantAlias);
    }

    /** @return the authorities of the admin user: own roles and the permissions of assigned roles. */
    public static List<String> getAdminPermissions(String adminUserId) {
        return service().getAdminPermissions(adminUserId);
    }

    public static LocalDateTime getLastLoggedIn(String adminUserId) {
        return service().getLastLoggedIn(adminUserId);
    }

    /** Sets (or, with null, removes) the MFA secret of the user. */
    public static void setMfaSecret(AdminUser adminUser, String mfaSecret) {
        service().setMfaSecret(adminUser.getId(), mfaSecret);
        adminUser.setMfaSecret(mfaSecret);
    }

    /** Sets (or, with null, removes) the MFA secret of the user of this id. */
    public static void setMfaSecret(String adminUserId, String mfaSecret) {
        service().setMfaSecret(adminUserId, mfaSecret);
    }
}
