package io.lanrara.common.presentation.component;

import io.lanrara.common.web.request.data.DataImportResult;

import lombok.Getter;
import lombok.Setter;

/**
 * Outcome of a data import, with the per-row result of the import.
 */
@Getter
@Setter
public class EntityImportResult extends EntityTransferResult {

    protected DataImportResult result;

    public EntityImportResult withResult(DataImportResult result) {
        this.result = result;
        return this;
    }
}
