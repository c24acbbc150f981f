/*
 * Holds an error response's status, message, root-cause detail, error type and per-field messages.
 * It is built from an exception or filled in through the chained with and add methods. isError
 * decides from the status and the field messages whether the object describes an error at all.
 */
package io.lanrara.common.exception.error;

import io.lanrara.common.exception.ErrorTypeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * The error of a response: HTTP status, message, detail, the service error type and the
 * messages by field.
 */
public class ErrorDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 500 until a constructor or withStatus sets it.
     */
    private int status = 500;

    private String message;

    private String detailMessage;

    private ErrorType serviceErrorType;

    /**
     * Insertion order keeps fields in the order they were first reported, and each field may
     * collect several messages.
     */
    private Map<String, List<String>> fieldError = new LinkedHashMap<>();

    public ErrorDTO() {
    }

    public ErrorDTO(String message, int status) {
        this.message = message;
        this.status = status;
    }

    /**
     * Takes status, message and error type from an {@link ErrorTypeException}; any other
     * exception is a 500 error with its message.
     */
    public ErrorDTO(Exception e) {
        // A typed exception without an error type falls through to the 500 branch.
        if (e instanceof ErrorTypeException typed && typed.getErrorType() != null) {
            this.serviceErrorType = typed.getErrorType();
            this.status = typed.getErrorType().getStatus();
            this.message = typed.getMessage();
            if (StringUtils.isNotEmpty(typed.getPropertyName())) {
                // The message is also filed under the property it concerns.
                addFieldError(typed.getPropertyName(), typed.getMessage());
            }
        } else {
            this.status = 500;
            // An exception without a message, such as a bare NullPointerException, gets its simple
            // class name, here "NullPointerException".
            this.message = e == null ? null : StringUtils.defaultIfEmpty(e.getMessage(), e.getClass().getSimpleName());
        }
        if (e != null) {
            // ExceptionUtils builds this from the innermost cause, prefixed with that cause's
            // class name.
            this.detailMessage = ExceptionUtils.getRootCauseMessage(e);
        }
    }

    public ErrorDTO withStatus(int status) {
        this.status = status;
        return this;
    }

    public ErrorDTO withMessage(String message) {
        this.message = message;
        return this;
    }

    public ErrorDTO withFieldError(Map<String, List<String>> fieldError) {
        // Copies the map, so later addFieldError calls do not change the caller's map; null resets
        // it to empty.
        this.fieldError = fieldError == null ? new LinkedHashMap<>() : new LinkedHashMap<>(fieldError);
        return this;
    }

    public ErrorDTO addFieldError(String field, String message) {
        fieldError.computeIfAbsent(field, key -> new ArrayList<>()).add(message);
        return this;
    }

    /**
     * @return whether this describes an error: a status outside 2xx, or field errors
     */
    public boolean isError() {
        // Status 200 with one field error counts as an error, and so does status 404 on its own;
        // status 204 with no field errors does not.
        return status < 200 || status >= 300 || !fieldError.isEmpty();
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    public ErrorType getServiceErrorType() {
        return serviceErrorType;
    }

    public Map<String, List<String>> getFieldError() {
        return fieldError;
    }
}
