/*
 * Defines the location error constants as EnumType instances that also report an HTTP status,
 * stored as its number.
 */
package io.lanrara.commerce.catalog.location.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Errors of the location (store) catalog.
 */
public class LocationErrorType extends EnumType<LocationErrorType> implements ErrorType {
    public static final LocationErrorType NOT_FOUND = new LocationErrorType("NOT_FOUND", "매장 정보가 존재하지 않습니다.", "location.not.found", HttpStatus.NOT_FOUND);

    /**
     * The numeric HTTP status of the error.
     */
    private final int status;

    public LocationErrorType(String type, String description, String messageKey, HttpStatus status) {
        // The type string is passed twice to the parent constructor.
        super(1, type, type, description, messageKey);
        // NOT_FOUND passes HttpStatus.NOT_FOUND, so getStatus returns 404 for it.
        this.status = status.value();
    }

    /**
     * An instance built without arguments reports 500.
     */
    private LocationErrorType() {
        this.status = 500;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
