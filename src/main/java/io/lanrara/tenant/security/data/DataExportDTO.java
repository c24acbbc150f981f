package io.lanrara.tenant.security.data;

/**
 * A finished data export: the transfer record plus the search conditions (JSON of a DataExportPredicate) it was made with.
 * The same as the admin's {@link io.lanrara.admin.view.service.transfer.data.DataExportDTO}, under the platform's name.
 */
public class DataExportDTO extends io.lanrara.admin.view.service.transfer.data.DataExportDTO {
}
