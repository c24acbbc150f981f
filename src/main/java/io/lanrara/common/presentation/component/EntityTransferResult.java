package io.lanrara.common.presentation.component;

import io.lanrara.common.exception.error.ErrorDTO;

import lombok.Getter;
import lombok.Setter;

/**
 * Outcome of a data export or import: the id of the stored transfer record and whether it
 * succeeded.
 */
@Getter
@Setter
public class EntityTransferResult extends EntityOperationResult {

    protected String dataId;

    protected boolean success;

    @Override
    public EntityTransferResult withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    /**
     * Keeps the transfer record id as text, as it goes into the result page link.
     */
    public EntityTransferResult withDataId(Object dataId) {
        this.dataId = dataId == null ? null : String.valueOf(dataId);
        return this;
    }

    public EntityTransferResult withSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
