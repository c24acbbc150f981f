/*
 * Defines the tenant service error constants, so a missing tenant and a missing site each answer
 * 404 with their own type and message key.
 */
package io.lanrara.common.tenant.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Errors of the tenant services.
 */
public class TenantServiceErrorType extends EnumType<TenantServiceErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    public static final TenantServiceErrorType TENANT_NOT_FOUND = new TenantServiceErrorType("TENANT_NOT_FOUND", "Tenant not found", "테넌트를 찾을 수 없습니다.", "tenant.not.found", HttpStatus.NOT_FOUND);
    /**
     * The site constant shares its status with TENANT_NOT_FOUND but keeps its own message key, so
     * the two failures can still be told apart.
     */
    public static final TenantServiceErrorType SITE_NOT_FOUND = new TenantServiceErrorType("SITE_NOT_FOUND", "Site not found", "사이트를 찾을 수 없습니다.", "site.not.found", HttpStatus.NOT_FOUND);

    private final int status;

    public TenantServiceErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus status) {
        super(1, type, friendlyType, description, messageKey);
        // Only the numeric code is kept, so NOT_FOUND becomes 404.
        this.status = status.value();
    }

    /**
     * The no-argument constructor gives status 500.
     */
    private TenantServiceErrorType() {
        this.status = 500;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
