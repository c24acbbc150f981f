// Stand-in for the platform gateway's sign-in service (the implementation of
// io.lanrara.common.security.auth.service.GatewayTokenAuthenticationService), which production reaches
// over HTTP: signs admin users in against the admin users of the AdminUserService stand-in and issues
// their tokens through the JwtTokenProvider.
package io.lanrara.common.security.auth.service;

import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.security.auth.data.Token;
import io.lanrara.common.security.auth.token.JwtTokenProvider;
import io.lanrara.common.util.type.SiteType;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.stub.platform.PlatformRecords;
import io.lanrara.tenant.security.domain.AdminUser;
import io.lanrara.tenant.security.service.AdminUserService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Signs in with login name and password (checked against the stored BCrypt hash), and issues
 * access and refresh tokens for users that exist and are active, carrying their permissions.
 */
@Slf4j
@Service("rcmGatewayTokenAuthenticationService")
@RequiredArgsConstructor
public class GatewayTokenAuthenticationServiceImpl implements GatewayTokenAuthenticationService {
    /** Same answer for an unknown user and a wrong password, so neither can be told apart. */
    private static final String WRONG_LOGIN = "The login name or the password is not correct.";
    private static final String INACTIVE = "The account is not active.";
    private static final String INVALID_TOKEN = "The sign-in has expired. Please sign in again.";

    private final AdminUserService adminUserService;
    private final JwtTokenProvider jwtTokenProvider;

    /**
     * Checks the token's login name and password (in the token's tenant, where it names one),
     * records the sign-in and issues tokens with the user's permissions.
     */
    @Override
    public ResponseData<Token> createAccessToken(PlatformAuthenticationToken token) {
        String loginName = token == null ? null : token.getLoginName();
        String password = token == null || token.getCredentials() == null ? null : String.valueOf(token.getCredentials());
        if (StringUtils.isAnyBlank(loginName, password)) {
            return fail(WRONG_LOGIN, 401);
        }
        AdminUser user = adminUserService.findUserByLoginName(loginName, StringUtils.trimToNull(token.getTenantAlias()));
        if (user == null || !adminUserService.passwordMatches(user, password)) {
            log.info("Sign-in of '{}' refused: unknown user or wrong password", loginName);
            return fail(WRONG_LOGIN, 401);
        }
        if (!usable(user)) {
            log.info("Sign-in of '{}' refused: the account is not active", loginName);
            return fail(INACTIVE, 403);
        }
        adminUserService.recordLogin(user.getId());
        return PlatformRecords.data(PlatformRecords.ok(jwtTokenProvider.createToken(authenticationOf(user, token.getSiteAlias()))));
    }

    /**
     * Issues tokens for an authentication that was checked before; an admin's account must still
     * exist and be active, and its current permissions go into the tokens.
     */
    @Override
    public ResponseData<Token> createTokenByPlatformAuthenticationToken(PlatformAuthenticationToken token) {
        if (token == null || token.getUserId() == null) {
            return fail(INVALID_TOKEN, 401);
        }
        return issueFor(token);
    }

    /** Issues new tokens for a valid refresh token of an existing, active user. */
    @Override
    public ResponseData<Token> refreshToken(String accessToken, String refreshToken) {
        PlatformAuthenticationToken authentication = StringUtils.isEmpty(refreshToken) ? null : jwtTokenProvider.getAuthenticationByRefreshToken(refreshToken);
        if (authentication == null || authentication.getUserId() == null) {
            return fail(INVALID_TOKEN, 401);
        }
        return issueFor(authentication);
    }

    private ResponseData<Token> issueFor(PlatformAuthenticationToken token) {
        if (token.getSiteType() != null && !SiteType.ADMIN.getType().equals(token.getSiteType())) {
            return PlatformRecords.data(PlatformRecords.ok(jwtTokenProvider.createToken(token)));
        }
        AdminUser user = adminUserService.findUserById(token.getUserId());
        if (user == null) {
            return fail(INVALID_TOKEN, 401);
        }
        if (!usable(user)) {
            return fail(INACTIVE, 403);
        }
        return PlatformRecords.data(PlatformRecords.ok(jwtTokenProvider.createToken(authenticationOf(user, token.getSiteAlias()))));
    }

    private static boolean usable(AdminUser user) {
        return user.isActive() && !user.isHidden() && !user.isArchived();
    }

    private PlatformAuthenticationToken authenticationOf(AdminUser user, String siteAlias) {
        List<SimpleGrantedAuthority> authorities = adminUserService.getAdminPermissions(user.getId()).stream().map(SimpleGrantedAuthority::new).toList();
        return new PlatformAuthenticationToken(user.getLoginName(), null, authorities, SiteType.ADMIN.getType(),
                user.getId(), user.getTenantAlias(), siteAlias);
    }

    private static ResponseData<Token> fail(String message, int status) {
        return PlatformRecords.data(PlatformRecords.error(message, status));
    }
}
