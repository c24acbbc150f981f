package io.lanrara.common.security.auth.data;

import java.util.Collection;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * Authentication of a platform user: login name and credentials, authorities, the site type,
 * user, tenant and site, and the access token issued for it.
 */
public class PlatformAuthenticationToken extends UsernamePasswordAuthenticationToken {

    private static final long serialVersionUID = 1L;

    private final String siteType;

    private final String userId;

    private final String tenantAlias;

    private final String siteAlias;

    private String token;

    public PlatformAuthenticationToken(Object principal, Object credentials, Collection<? extends GrantedAuthority> authorities,
                                       String siteType, String userId, String tenantAlias, String siteAlias) {
        super(principal, credentials, authorities);
        this.siteType = siteType;
        this.userId = userId;
        this.tenantAlias = tenantAlias;
        this.siteAlias = siteAlias;
    }

    public PlatformAuthenticationToken withToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * @return the login name
     */
    public String getLoginName() {
        return getPrincipal() == null ? null : String.valueOf(getPrincipal());
    }

    public String getSiteType() {
        return siteType;
    }

    public String getUserId() {
        return userId;
    }

    public String getTenantAlias() {
        return tenantAlias;
    }

    public String getSiteAlias() {
        return siteAlias;
    }

    /**
     * @return the access token, or null before one was issued
     */
    public String getToken() {
        return token;
    }
}
