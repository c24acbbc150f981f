/*
 * Record of one export or import, built with chained with- setters, e.g. new
 * DataTransferDTO().withTenantAlias(t).withFile(f).withSuccess(true). The id and creation time
 * have no with- setter and are set through the plain setters.
 */
package io.lanrara.tenant.security.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * DataTransferDTO
 */
@Getter
@Setter
public class DataTransferDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private AttachAsset file;

    private String sectionType;

    private String sectionUrl;

    /**
     * A primitive, so it reads false until withSuccess(true) is called.
     */
    private boolean success;

    private String cause;

    private String errorMessage;

    private String description;

    private Long id;

    private String tenantAlias;

    private LocalDateTime createdAt;

    /**
     * Each with- method assigns one field and returns this; the order of calls in a chain does not
     * matter, since no two of them touch the same field.
     */
    public DataTransferDTO withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public DataTransferDTO withFile(AttachAsset file) {
        this.file = file;
        return this;
    }

    public DataTransferDTO withSectionType(String sectionType) {
        this.sectionType = sectionType;
        return this;
    }

    public DataTransferDTO withSectionUrl(String sectionUrl) {
        this.sectionUrl = sectionUrl;
        return this;
    }

    public DataTransferDTO withSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public DataTransferDTO withCause(String cause) {
        this.cause = cause;
        return this;
    }

    public DataTransferDTO withErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public DataTransferDTO withDescription(String description) {
        this.description = description;
        return this;
    }
}
