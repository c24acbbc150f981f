package io.lanrara.common.web.request.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Result of a data import: rows requested, created, updated and failed.
 */
@Getter
@Setter
public class DataImportResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private int requested;

    private int created;

    private int updated;

    private int failed;

    /**
     * @return the counts as one line, for the import history
     */
    public String toHelpText() {
        return "requested: " + requested + ", created: " + created + ", updated: " + updated + ", failed: " + failed;
    }
}
