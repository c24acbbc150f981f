/*
 * Defines the mileage error constants as EnumType instances that also report an HTTP status,
 * stored as its number.
 */
package io.lanrara.commerce.order.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Errors of the Ceragem mileage screens.
 */
public class CeragemMileageErrorType extends EnumType<CeragemMileageErrorType> implements ErrorType {
    /**
     * Built with HttpStatus.BAD_REQUEST, so getStatus returns 400 for this constant.
     */
    public static final CeragemMileageErrorType ONLY_SUPPORT_XLS_IMPORT = new CeragemMileageErrorType("ONLY_SUPPORT_XLS_IMPORT", "엑셀(xls, xlsx) 파일만 업로드할 수 있습니다.", "ceragem.mileage.only.support.xls.import", HttpStatus.BAD_REQUEST);

    /**
     * The numeric HTTP status of the error.
     */
    private final int status;

    public CeragemMileageErrorType(String type, String description, String messageKey, HttpStatus status) {
        // The type string is passed twice to the parent constructor, and only the number of the
        // HttpStatus is kept.
        super(1, type, type, description, messageKey);
        this.status = status.value();
    }

    /**
     * An instance built without arguments reports 500.
     */
    private CeragemMileageErrorType() {
        this.status = 500;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
