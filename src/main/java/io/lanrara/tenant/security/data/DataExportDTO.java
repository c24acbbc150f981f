package io.lanrara.tenant.security.data;

import lombok.Getter;
import lombok.Setter;

/**
 * A finished data export: the transfer record plus the search conditions (JSON of a DataExportPredicate) it was made with.
 */
@Getter
@Setter
public class DataExportDTO extends DataTransferDTO {
    private String predicates;
}
