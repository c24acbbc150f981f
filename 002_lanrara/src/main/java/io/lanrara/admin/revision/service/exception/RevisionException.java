/*
 * Raises an ErrorTypeException carrying one RevisionErrorType, such as NOT_FOUND.
 */
package io.lanrara.admin.revision.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

public class RevisionException extends ErrorTypeException {

    public RevisionException(RevisionErrorType errorType) {
        super(errorType);
    }

}
