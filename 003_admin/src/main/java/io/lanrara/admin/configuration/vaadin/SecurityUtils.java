/*
 * Provides static checks used by the Vaadin security setup: whether a request comes from the
 * framework itself and whether the current user counts as logged in. The login check also
 * re-issues the session token on every successful pass, through the gateway token service, and
 * writes both the new token and the rebuilt authentication back to the session and context. The
 * monolithic flag is looked up once and then cached in a static field.
 */
package io.lanrara.admin.configuration.vaadin;

import com.vaadin.flow.server.HandlerHelper;

import io.lanrara.admin.security.service.AdminTokenHelper;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.configuration.platform.MicroServicesConfig;
import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.security.auth.data.Token;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.RequestUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseData;

import jakarta.servlet.http.HttpServletRequest;

import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Helper class to manage security & authentication concerns for the application.
 */
public class SecurityUtils {
    /**
     * Null means the flag has not been looked up yet; after the first call it keeps that value.
     */
    private static Boolean monolithic;
    /**
     * In monolithic mode, requests under these service path prefixes are treated as internal.
     */
    private static final String[] INTERNAL_SERVICE_URLS = ArrayUtil.make(new String[]{"/tenant", "/asset", "/customer", "/cms", "/catalog", "/promotion", "/order", "/event", "/payment"});

    protected static boolean isMonolithic() {
        if(null == monolithic) {
            MicroServicesConfig config = ApplicationContextHolder.getBean(MicroServicesConfig.class);
            monolithic = MicroServicesConfig.getMonolithic();
        }
        return monolithic;
    }

    /**
     * Check if the HTTP Servlet Request is from framework itself.
     * @param request {@link HttpServletRequest}
     * @return If a given request is from framework.
     */
    public static boolean isFrameworkInternalRequest(HttpServletRequest request) {
        if (isMonolithic()) {
            final String uri = request.getRequestURI();
            // A URI matches on an exact prefix or the prefix plus a slash: "/order" and "/order/5"
            // match, "/orders" does not.
            if (Stream.of(INTERNAL_SERVICE_URLS).anyMatch(u -> uri.equals(u) || uri.startsWith(u + "/"))) {
                return true;
            }
        }

        // Vaadin marks its own requests with a v-r parameter; the value must equal one of
        // HandlerHelper.RequestType's identifiers.
        String parameterValue = request.getParameter("v-r");
        return parameterValue != null
                && Stream.of(HandlerHelper.RequestType.values()).anyMatch(r -> r.getIdentifier().equals(parameterValue));
    }

    public static boolean isUserLoggedIn() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // An anonymous authentication still counts as logged in when the session holds a
        // SESSION_TOKEN; the token's authentication then takes the anonymous one's place.
        if(authentication != null
                && authentication instanceof AnonymousAuthenticationToken
                && RequestUtil.getSessionAttribute("SESSION_TOKEN") != null) {
            Token token = (Token) RequestUtil.getSessionAttribute("SESSION_TOKEN");
            // The session token is rejected when the provider fails to validate it or reports an
            // expiration below zero.
            if(!AdminTokenHelper.getTokenProvider().validateToken(token.getAccessToken())
                    || AdminTokenHelper.getTokenProvider().getExpiration(token.getAccessToken()).intValue() < 0) {
                return false;
            }
            // The anonymous authentication is replaced by the one built from the session token.
            SecurityContextHolder.getContext().setAuthentication(AdminTokenHelper.getTokenProvider().getAuthentication(token.getAccessToken()));
            return true;
        }
        // Beyond the anonymous case, only an authenticated PlatformAuthenticationToken carrying a
        // non-empty token string can pass.
        boolean unauthorized = authentication == null
                || !(authentication instanceof PlatformAuthenticationToken)
                || !authentication.isAuthenticated()
                || StringUtils.isEmpty(((PlatformAuthenticationToken) authentication).getToken());
        if(unauthorized) {
            return false;
        }
        PlatformAuthenticationToken authenticationToken = (PlatformAuthenticationToken) authentication;
        String token = authenticationToken.getToken();
        boolean validate = AdminTokenHelper.getTokenProvider().validateToken(token);
        if(!validate) {
            return false;
        }
        // A value below zero from getExpiration means the token is treated as expired, even though
        // validateToken accepted it.
        int remainSeconds = AdminTokenHelper.getTokenProvider().getExpiration(token).intValue();
        if(remainSeconds < 0) {
            return false;
        }
        // Each successful check asks the gateway service for a fresh token built from the current
        // authentication.
        ResponseData<Token> data = AdminTokenHelper.getGatewayTokenAuthenticationService().createTokenByPlatformAuthenticationToken(authenticationToken);
        // The authentication is rebuilt from the new access token, and that token string is
        // attached to it.
        authenticationToken = ((PlatformAuthenticationToken) AdminTokenHelper.getTokenProvider().getAuthentication(data.getData().getAccessToken())).withToken(data.getData().getAccessToken());
        // Storing the new Token under SESSION_TOKEN keeps the session in line with the context,
        // which the holder strategy also reads.
        RequestUtil.setSessionAttribute("SESSION_TOKEN", data.getData());
        SecurityContextHolder.getContext().setAuthentication(authenticationToken);

        return true;
    }

}
