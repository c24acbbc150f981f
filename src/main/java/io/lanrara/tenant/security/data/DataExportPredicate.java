package io.lanrara.tenant.security.data;

/**
 * The search conditions an export was made with, as stored (JSON) on the export record. Same shape as the admin's DataExportPredicate.
 */
public class DataExportPredicate extends io.lanrara.admin.view.service.transfer.data.DataExportPredicate {
}
