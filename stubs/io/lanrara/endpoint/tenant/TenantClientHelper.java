// Stand-in for the platform's static tenant client helper (io.lanrara.endpoint.tenant.TenantClientHelper),
// which reaches the tenant service over HTTP in production: here it hands over to the
// TenantClientService stand-in.
package io.lanrara.endpoint.tenant;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.tenant.security.data.DataExportDTO;
import io.lanrara.tenant.security.data.DataTransferDTO;

/**
 * Static access to the tenant service client, for classes that are not beans.
 */
public final class TenantClientHelper {

    private TenantClientHelper() {
    }

    /** Records a finished data export; the returned record carries its id. */
    public static DataExportDTO createDataExport(DataExportDTO export) {
        return ApplicationContextHolder.getBean(TenantClientService.class).createDataExport(export);
    }

    /** Records a finished data import; the returned record carries its id. */
    public static DataTransferDTO createDataImport(DataTransferDTO dataImport) {
        return ApplicationContextHolder.getBean(TenantClientService.class).createDataImport(dataImport);
    }
}
