package io.lanrara.common.security.auth.service;

import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.security.auth.data.Token;
import io.lanrara.common.web.response.ResponseData;

/**
 * Signs platform users in and issues their tokens (bean "rcmGatewayTokenAuthenticationService").
 */
public interface GatewayTokenAuthenticationService {

    /**
     * Checks the login name and password of the token and issues tokens for the user.
     */
    ResponseData<Token> createAccessToken(PlatformAuthenticationToken token);

    /**
     * Issues tokens for an authentication that was already checked.
     */
    ResponseData<Token> createTokenByPlatformAuthenticationToken(PlatformAuthenticationToken token);

    /**
     * Issues new tokens for a valid refresh token.
     */
    ResponseData<Token> refreshToken(String accessToken, String refreshToken);
}
