package io.lanrara.common.presentation.component;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Outcome of a create, update, remove or status change of an entity: the id of the entity it
 * acted on, or the error that stopped it.
 */
@Getter
@Setter
public class EntityOperationResult implements Serializable {

    protected String id;

    protected ErrorDTO error;

    public boolean isError() {
        return error != null;
    }

    public boolean isSuccessful() {
        return !isError();
    }

    /**
     * The message of the error; null when the operation succeeded.
     */
    public String getMessage() {
        return error == null ? null : error.getMessage();
    }

    /**
     * Keeps the id as text; a null id stays null.
     */
    public EntityOperationResult withId(Object id) {
        setId(id);
        return this;
    }

    public void setId(Object id) {
        this.id = id == null ? null : String.valueOf(id);
    }

    public EntityOperationResult withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    /**
     * An error with the given message and HTTP status 500.
     */
    public EntityOperationResult withError(String message) {
        return withError(new ErrorDTO().withMessage(message).withStatus(500));
    }
}
