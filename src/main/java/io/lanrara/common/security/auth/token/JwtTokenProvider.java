/*
 * Issues signed JSON web token pairs for a PlatformAuthenticationToken and turns such tokens back
 * into authentications. createToken stamps both tokens with one instant, and build writes the same
 * claims into each, so the two differ only in their tokenType claim and expiry. Every reader goes
 * through parse, which returns null for a blank, wrongly signed, malformed or expired token, so
 * callers test for null instead of catching exceptions. The key and both validities are fixed in
 * the constructor and shared by all calls.
 */
package io.lanrara.common.security.auth.token;

import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.security.auth.data.Token;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.crypto.SecretKey;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.stereotype.Component;

/**
 * Issues and reads the signed JSON web tokens (HMAC-SHA) of platform sign-ins. An access token
 * carries the user, tenant, site and authorities; a refresh token the same, for a longer time.
 * <p>
 * The key comes from {@code platform.config.security.jwt.secret} (at least 32 bytes); without it
 * a random key is made at start, so tokens do not outlive the application.
 */
@Component
public class JwtTokenProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(JwtTokenProvider.class);

    /**
     * build writes these claim names and toAuthentication reads them back; renaming one leaves
     * tokens already issued under the old name unreadable for that claim until they expire.
     */
    private static final String CLAIM_USER_ID = "userId";
    private static final String CLAIM_TENANT = "tenantAlias";
    private static final String CLAIM_SITE = "siteAlias";
    private static final String CLAIM_SITE_TYPE = "siteType";
    private static final String CLAIM_AUTHORITIES = "authorities";
    private static final String CLAIM_TOKEN_TYPE = "tokenType";
    /**
     * These values of the tokenType claim keep the two tokens apart, so a refresh token is refused
     * where an access token is read and the other way round.
     */
    private static final String ACCESS = "access";
    private static final String REFRESH = "refresh";

    /**
     * This key both signs and verifies; with a random key, a token from another instance or from
     * before a restart fails verification.
     */
    private final SecretKey key;

    /**
     * The defaults give 3600 s (one hour) for access tokens and 1209600 s (14 days) for refresh
     * tokens.
     */
    private final Duration accessTokenValidity;

    private final Duration refreshTokenValidity;

    public JwtTokenProvider(@Value("${platform.config.security.jwt.secret:}") String secret,
                            @Value("${platform.config.security.jwt.access-token-seconds:3600}") long accessTokenSeconds,
                            @Value("${platform.config.security.jwt.refresh-token-seconds:1209600}") long refreshTokenSeconds) {
        final byte[] keyBytes;
        // StringUtils.length counts characters and gives 0 for null; 32 characters encode to at
        // least 32 UTF-8 bytes, the 256 bits Keys.hmacShaKeyFor requires.
        if (StringUtils.length(secret) >= 32) {
            keyBytes = secret.getBytes(StandardCharsets.UTF_8);
        } else {
            // A missing or empty secret falls back to a random key without a warning; only a given
            // secret that is too short is logged.
            if (StringUtils.isNotEmpty(secret)) {
                LOGGER.warn("platform.config.security.jwt.secret is shorter than 32 bytes; a random key is used");
            }
            // 64 random bytes make a 512-bit key.
            keyBytes = new byte[64];
            new SecureRandom().nextBytes(keyBytes);
        }
        this.key = Keys.hmacShaKeyFor(keyBytes);
        this.accessTokenValidity = Duration.ofSeconds(accessTokenSeconds);
        this.refreshTokenValidity = Duration.ofSeconds(refreshTokenSeconds);
    }

    /**
     * Issues an access and a refresh token for the authentication.
     */
    public Token createToken(PlatformAuthenticationToken authentication) {
        // One instant serves as the issue time of both tokens, and both expiries are measured from
        // it.
        final Instant now = Instant.now();
        final Instant accessExpiresAt = now.plus(accessTokenValidity);
        final Instant refreshExpiresAt = now.plus(refreshTokenValidity);
        return new Token()
                .withUserId(authentication.getUserId())
                .withAccessToken(build(authentication, ACCESS, now, accessExpiresAt), accessExpiresAt)
                .withRefreshToken(build(authentication, REFRESH, now, refreshExpiresAt), refreshExpiresAt);
    }

    private String build(PlatformAuthenticationToken authentication, String tokenType, Instant issuedAt, Instant expiresAt) {
        // Authorities are stored as plain strings so they serialize to a JSON list;
        // toAuthentication rebuilds each one as a SimpleGrantedAuthority.
        final List<String> authorities = authentication.getAuthorities().stream().map(GrantedAuthority::getAuthority).toList();
        return Jwts.builder()
                .subject(authentication.getLoginName())
                .claim(CLAIM_USER_ID, authentication.getUserId())
                .claim(CLAIM_TENANT, authentication.getTenantAlias())
                .claim(CLAIM_SITE, authentication.getSiteAlias())
                .claim(CLAIM_SITE_TYPE, authentication.getSiteType())
                .claim(CLAIM_AUTHORITIES, authorities)
                .claim(CLAIM_TOKEN_TYPE, tokenType)
                .issuedAt(Date.from(issuedAt))
                .expiration(Date.from(expiresAt))
                .signWith(key)
                .compact();
    }

    /**
     * @return whether the token is signed by this provider and not expired
     */
    public boolean validateToken(String token) {
        // Either token type passes, since only the signature and expiry are checked here.
        return parse(token) != null;
    }

    /**
     * @return seconds until the token expires, or -1 for an invalid or expired token
     */
    public Long getExpiration(String token) {
        final Claims claims = parse(token);
        if (claims == null || claims.getExpiration() == null) {
            return -1L;
        }
        // Whole seconds are kept, so 90.7 s left gives 90; an expired token has already failed
        // parse and gives -1.
        return Duration.between(Instant.now(), claims.getExpiration().toInstant()).getSeconds();
    }

    /**
     * @return the authentication the access token was issued for, carrying the token; null for
     *         an invalid token
     */
    public Authentication getAuthentication(String accessToken) {
        final Claims claims = parse(accessToken);
        // Without this type check, a valid refresh token would be accepted as an access token.
        if (claims == null || !ACCESS.equals(claims.get(CLAIM_TOKEN_TYPE, String.class))) {
            return null;
        }
        return toAuthentication(claims).withToken(accessToken);
    }

    /**
     * @return the authentication the refresh token was issued for; null for an invalid token
     */
    public PlatformAuthenticationToken getAuthenticationByRefreshToken(String refreshToken) {
        final Claims claims = parse(refreshToken);
        if (claims == null || !REFRESH.equals(claims.get(CLAIM_TOKEN_TYPE, String.class))) {
            return null;
        }
        return toAuthentication(claims);
    }

    private PlatformAuthenticationToken toAuthentication(Claims claims) {
        // A missing claim, or one that is not a collection, yields no authorities rather than an
        // error.
        final Object rawAuthorities = claims.get(CLAIM_AUTHORITIES);
        final List<SimpleGrantedAuthority> authorities = rawAuthorities instanceof Collection<?> values
                ? values.stream().map(String::valueOf).map(SimpleGrantedAuthority::new).toList()
                : List.of();
        // The user id comes back as whatever JSON type the parser read; String.valueOf turns a
        // number 42 into "42".
        final Object userId = claims.get(CLAIM_USER_ID);
        // Credentials are null because a token never carries the password.
        return new PlatformAuthenticationToken(claims.getSubject(), null, authorities,
                claims.get(CLAIM_SITE_TYPE, String.class),
                userId == null ? null : String.valueOf(userId),
                claims.get(CLAIM_TENANT, String.class),
                claims.get(CLAIM_SITE, String.class));
    }

    private Claims parse(String token) {
        // A blank token returns null before the parser is built.
        if (StringUtils.isBlank(token)) {
            return null;
        }
        try {
            return Jwts.parser().verifyWith(key).build().parseSignedClaims(token).getPayload();
        } catch (JwtException | IllegalArgumentException e) {
            return null;
        }
    }
}
