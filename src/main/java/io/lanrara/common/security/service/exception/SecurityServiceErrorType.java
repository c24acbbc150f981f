/*
 * Defines the sign-in error constants, each carrying a type code, readable names, a message key
 * and the HTTP status its response uses.
 */
package io.lanrara.common.security.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Errors of sign-in and security.
 */
public class SecurityServiceErrorType extends EnumType<SecurityServiceErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    /**
     * This USER_NOT_FOUND answers 401, unlike the user services' constant of the same type, which
     * answers 404.
     */
    public static final SecurityServiceErrorType USER_NOT_FOUND = new SecurityServiceErrorType("USER_NOT_FOUND", "User not found", "사용자를 찾을 수 없습니다.", "security.user.not.found", HttpStatus.UNAUTHORIZED);

    private final int status;

    public SecurityServiceErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus status) {
        super(1, type, friendlyType, description, messageKey);
        // Only the numeric code is kept, so UNAUTHORIZED becomes 401.
        this.status = status.value();
    }

    /**
     * The no-argument constructor gives status 500.
     */
    private SecurityServiceErrorType() {
        this.status = 500;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
