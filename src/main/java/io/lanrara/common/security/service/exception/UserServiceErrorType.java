/*
 * Defines the user service error constants, each carrying a type code, readable names, a message
 * key and the HTTP status of its response.
 */
package io.lanrara.common.security.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Errors of the user services.
 */
public class UserServiceErrorType extends EnumType<UserServiceErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    /**
     * A missing user here answers 404, while the sign-in constant of the same type answers 401.
     */
    public static final UserServiceErrorType USER_NOT_FOUND = new UserServiceErrorType("USER_NOT_FOUND", "User not found", "사용자를 찾을 수 없습니다.", "user.not.found", HttpStatus.NOT_FOUND);

    private final int status;

    public UserServiceErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus status) {
        super(1, type, friendlyType, description, messageKey);
        // Only the numeric code is kept, so NOT_FOUND becomes 404.
        this.status = status.value();
    }

    /**
     * The no-argument constructor gives status 500.
     */
    private UserServiceErrorType() {
        this.status = 500;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
