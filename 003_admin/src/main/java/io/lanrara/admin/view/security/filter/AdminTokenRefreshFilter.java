/*
 * Refreshes the gateway token kept in the HTTP session before the rest of the filter chain handles
 * each request. The low Order value places it ahead of filters that have higher order values. When
 * the request is a RereadableRequestWrapper, it reads the Token stored under SESSION_TOKEN and, if
 * the token reports that it needs refreshing, asks the gateway service for a new one and writes
 * the result back to the session. The request is always passed on, whether or not a refresh
 * happened or succeeded.
 */
package io.lanrara.admin.view.security.filter;

import io.lanrara.common.security.auth.data.Token;
import io.lanrara.common.security.auth.service.GatewayTokenAuthenticationService;
import io.lanrara.common.web.request.RereadableRequestWrapper;
import io.lanrara.common.web.response.ResponseData;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.annotation.Order;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.GenericFilterBean;

@Component
@Order(-10000)
public class AdminTokenRefreshFilter extends GenericFilterBean {

    protected final GatewayTokenAuthenticationService gatewayTokenAuthenticationService;

    /**
     * The qualifier picks the named gateway service bean when more than one bean of this type
     * exists.
     */
    public AdminTokenRefreshFilter(@Qualifier("rcmGatewayTokenAuthenticationService") GatewayTokenAuthenticationService gatewayTokenAuthenticationService) {
        this.gatewayTokenAuthenticationService = gatewayTokenAuthenticationService;
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        Authentication authentication = null;
        ResponseData<Token> refreshTokenResponse;
        if (servletRequest instanceof RereadableRequestWrapper request && request.getSession() != null) {
            Token token = (Token) request.getSession().getAttribute("SESSION_TOKEN");
            // A null token means no token has been stored in this session yet, so nothing is
            // refreshed.
            if (token != null && token.isRefreshNeeded()) {
                refreshTokenResponse = gatewayTokenAuthenticationService.refreshToken(token.getAccessToken(), token.getRefreshToken());
                // On an error response the old token stays in the session, so a later request
                // tries again while isRefreshNeeded still holds.
                if (!refreshTokenResponse.isError()) {
                    token = refreshTokenResponse.getData();
                    request.getSession().setAttribute("SESSION_TOKEN", token);
                }
            }
        }
        filterChain.doFilter(servletRequest, servletResponse);
    }
}
