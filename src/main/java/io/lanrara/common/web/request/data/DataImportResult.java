package io.lanrara.common.web.request.data;

import java.io.Serializable;

/**
 * Result of a data import: processed, succeeded and failed rows.
 */
public class DataImportResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
