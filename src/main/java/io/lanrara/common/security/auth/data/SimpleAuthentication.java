package io.lanrara.common.security.auth.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The signed-in user as the screens need it: ids, tenant, site and the granted roles.
 */
public class SimpleAuthentication implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String userId;

    private final String loginName;

    private final String tenantAlias;

    private final String siteAlias;

    private final String siteType;

    private final List<String> roles;

    private final boolean authenticated;

    public SimpleAuthentication(String userId, String loginName, String tenantAlias, String siteAlias, String siteType,
                                List<String> roles, boolean authenticated) {
        this.userId = userId;
        this.loginName = loginName;
        this.tenantAlias = tenantAlias;
        this.siteAlias = siteAlias;
        this.siteType = siteType;
        this.roles = roles == null ? new ArrayList<>() : new ArrayList<>(roles);
        this.authenticated = authenticated;
    }

    /**
     * @return whether the user has at least one of the roles
     */
    public boolean hasRole(String... roleNames) {
        return roleNames != null && Arrays.stream(roleNames).anyMatch(roles::contains);
    }

    /**
     * @return whether the user was granted the authority
     */
    public boolean hasAuthorities(String authority) {
        return roles.contains(authority);
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getTenantAlias() {
        return tenantAlias;
    }

    public String getSiteAlias() {
        return siteAlias;
    }

    public String getSiteType() {
        return siteType;
    }

    /**
     * @return the names of the granted roles and permissions
     */
    public List<String> getRoles() {
        return roles;
    }

    /**
     * @return the names of the granted authorities (the same as the roles)
     */
    public List<String> getAuthorities() {
        return roles;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
