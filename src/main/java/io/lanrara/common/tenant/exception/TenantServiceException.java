/*
 * Carries a tenant service error type up to ErrorTypeException, so the exception holds that type's
 * status and message key.
 */
package io.lanrara.common.tenant.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * An error of the tenant services.
 */
public class TenantServiceException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    public TenantServiceException(TenantServiceErrorType errorType) {
        super(errorType);
    }
}
