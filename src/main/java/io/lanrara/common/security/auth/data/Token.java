package io.lanrara.common.security.auth.data;

import java.io.Serializable;
import java.time.Instant;

/**
 * Access and refresh token issued at sign-in, with the user they were issued for.
 */
public class Token implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Seconds before expiry from which the access token is renewed.
     */
    public static final long REFRESH_BEFORE_SECONDS = 300;

    private String accessToken;

    private String refreshToken;

    private String userId;

    private Instant accessTokenExpiresAt;

    private Instant refreshTokenExpiresAt;

    public Token withAccessToken(String accessToken, Instant expiresAt) {
        this.accessToken = accessToken;
        this.accessTokenExpiresAt = expiresAt;
        return this;
    }

    public Token withRefreshToken(String refreshToken, Instant expiresAt) {
        this.refreshToken = refreshToken;
        this.refreshTokenExpiresAt = expiresAt;
        return this;
    }

    public Token withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * @return whether the access token expires within {@link #REFRESH_BEFORE_SECONDS} (or has
     *         expired) while the refresh token is still valid
     */
    public boolean isRefreshNeeded() {
        final Instant now = Instant.now();
        final boolean accessEnding = accessTokenExpiresAt == null || !now.plusSeconds(REFRESH_BEFORE_SECONDS).isBefore(accessTokenExpiresAt);
        final boolean refreshValid = refreshToken != null && (refreshTokenExpiresAt == null || now.isBefore(refreshTokenExpiresAt));
        return accessEnding && refreshValid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUserId() {
        return userId;
    }

    public Instant getAccessTokenExpiresAt() {
        return accessTokenExpiresAt;
    }

    public Instant getRefreshTokenExpiresAt() {
        return refreshTokenExpiresAt;
    }
}
