/*
 * Defines the error types raised through DataTransferException, each holding a numeric HTTP status
 * for the response.
 */
package io.lanrara.tenant.management.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Errors of data export and import.
 */
public class DataTransferErrorType extends EnumType<DataTransferErrorType> implements ErrorType {
    /**
     * The only constant declared here; its status becomes 404 and its message key is not.found.
     */
    public static final DataTransferErrorType NOT_FOUND = new DataTransferErrorType("NOT_FOUND", "데이터가 존재하지 않습니다.", "not.found", HttpStatus.NOT_FOUND);

    /**
     * The numeric HTTP status of the error.
     */
    private final int status;

    /**
     * Passes the type string as both name arguments to EnumType and keeps status.value(), so
     * HttpStatus.NOT_FOUND gives 404.
     */
    public DataTransferErrorType(String type, String description, String messageKey, HttpStatus status) {
        super(1, type, type, description, messageKey);
        this.status = status.value();
    }

    /**
     * An instance made without an HttpStatus gets status 500.
     */
    private DataTransferErrorType() {
        this.status = 500;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
