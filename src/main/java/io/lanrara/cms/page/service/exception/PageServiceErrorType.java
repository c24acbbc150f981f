/*
 * Defines the page service's error types as extensible enum constants, each carrying the HTTP
 * status code that getStatus reports.
 */
package io.lanrara.cms.page.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Error types of the page service. Each one carries the HTTP status that getStatus returns.
 */
public class PageServiceErrorType extends EnumType<PageServiceErrorType> implements ErrorType {

    public static final PageServiceErrorType PAGE_NOT_FOUND = new PageServiceErrorType("PAGE_NOT_FOUND", "Page not found", "페이지가 존재하지 않습니다.", "page.not.found", HttpStatus.NOT_FOUND);

    private final int status;

    public PageServiceErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus status) {
        // Every page error type is given order 1, and the HttpStatus is stored as its int code, so
        // PAGE_NOT_FOUND reports 404.
        super(1, type, friendlyType, description, messageKey);
        this.status = status.value();
    }

    private PageServiceErrorType() {
        super();
        // An instance built without arguments has no HttpStatus to read, so it reports 500.
        this.status = 500;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
