package io.lanrara.tenant.security.data;

import lombok.Getter;
import lombok.Setter;

/**
 * A finished data export: the transfer record plus the search conditions (JSON of a DataExportPredicate) it was made with.
 */
@Getter
@Setter
public class DataExportDTO extends DataTransferDTO {
    private String entityClassName;

    private String searchFormClassName;

    private String predicates;

    public DataExportDTO withEntityClassName(String entityClassName) {
        this.entityClassName = entityClassName;
        return this;
    }

    public DataExportDTO withSearchFormClassName(String searchFormClassName) {
        this.searchFormClassName = searchFormClassName;
        return this;
    }
}
