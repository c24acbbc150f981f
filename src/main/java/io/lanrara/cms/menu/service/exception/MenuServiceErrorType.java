/*
 * Defines the menu service's error types as extensible enum constants, each carrying the HTTP
 * status code that getStatus reports.
 */
package io.lanrara.cms.menu.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Error types of the menu service. Each one carries the HTTP status that getStatus returns.
 */
public class MenuServiceErrorType extends EnumType<MenuServiceErrorType> implements ErrorType {

    public static final MenuServiceErrorType NOT_FOUND = new MenuServiceErrorType("NOT_FOUND", "Menu not found", "메뉴가 존재하지 않습니다.", "menu.not.found", HttpStatus.NOT_FOUND);

    private final int status;

    public MenuServiceErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus status) {
        // Every menu error type is given order 1, and the HttpStatus is stored as its int code, so
        // NOT_FOUND reports 404.
        super(1, type, friendlyType, description, messageKey);
        this.status = status.value();
    }

    private MenuServiceErrorType() {
        super();
        // An instance built without arguments has no HttpStatus to read, so it reports 500.
        this.status = 500;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
