/*
 * Builds a SimpleAuthentication from the current thread's Spring Security context. It does so only
 * when the context holds an authenticated PlatformAuthenticationToken.
 */
package io.lanrara.common.web.request.resolver;

import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.security.auth.data.SimpleAuthentication;

import java.util.List;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Reads the signed-in platform user from the security context.
 */
public final class SecurityContextResolver {

    private SecurityContextResolver() {
    }

    /**
     * @return the signed-in platform user, or null when none is signed in
     */
    public static SimpleAuthentication getAuthentication() {
        final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Any other Authentication type, as well as a missing or unauthenticated one, gives null.
        if (!(authentication instanceof PlatformAuthenticationToken token) || !token.isAuthenticated()) {
            return null;
        }
        // Authority strings become the role names, in the token's order.
        final List<String> roles = token.getAuthorities().stream().map(GrantedAuthority::getAuthority).toList();
        return new SimpleAuthentication(token.getUserId(), token.getLoginName(), token.getTenantAlias(), token.getSiteAlias(),
                token.getSiteType(), roles, true);
    }
}
