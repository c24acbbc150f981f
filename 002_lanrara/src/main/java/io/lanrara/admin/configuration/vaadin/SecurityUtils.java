/*
 * Static helpers for authentication checks. One tells whether a request is a Vaadin internal
 * request by its v-r parameter, and the other whether the current user counts as logged in.
 */
package io.lanrara.admin.configuration.vaadin;

import com.vaadin.flow.server.HandlerHelper;

import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.security.auth.data.Token;
import io.lanrara.common.util.RequestUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class SecurityUtils {


    public static boolean isFrameworkInternalRequest(HttpServletRequest request) {
        final String parameterValue = request.getParameter("v-r");
        // Matches the v-r value against the identifiers of all HandlerHelper request types. A
        // missing parameter means the request is not internal.
        return parameterValue != null && Stream.of(HandlerHelper.RequestType.values()).anyMatch(r -> r.getIdentifier().equals(parameterValue));
    }
    
    public static boolean isUserLoggedIn() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // An anonymous authentication still counts as logged in when the session holds a
        // SESSION_TOKEN attribute. Otherwise the stricter check below decides.
        if (authentication != null && authentication instanceof AnonymousAuthenticationToken) {
            final Token token = (Token) RequestUtil.getSessionAttribute("SESSION_TOKEN");
            if (token != null) {
                return true;
            }
        }
        // In every other case, being logged in requires a PlatformAuthenticationToken that is
        // authenticated and carries a non-empty token string.
        boolean unauthorized = authentication == null ||
                !(authentication instanceof PlatformAuthenticationToken) ||
                !authentication.isAuthenticated() ||
                StringUtils.isEmpty(((PlatformAuthenticationToken) authentication).getToken());
        if (unauthorized) {
            return false;
        }
        return true;
    }

}
