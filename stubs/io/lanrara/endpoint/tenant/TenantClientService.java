// Stand-in for the platform's tenant service client (io.lanrara.endpoint.tenant.TenantClientService),
// which production reaches over HTTP: answered from the tenant management stand-in's records.
package io.lanrara.endpoint.tenant;

import io.lanrara.tenant.data.SiteDTO;
import io.lanrara.tenant.management.service.DataTransferManageService;
import io.lanrara.tenant.security.data.DataExportDTO;
import io.lanrara.tenant.security.data.DataTransferDTO;
import io.lanrara.tenant.service.TenantManageService;

import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;

/**
 * Tenant service client: the tenants' sites and the records of data exports and imports.
 */
@Service("rcmTenantClientService")
@RequiredArgsConstructor
public class TenantClientService {
    private final TenantManageService tenantManageService;
    private final DataTransferManageService dataTransferManageService;

    /** @return the tenant's site of this id, or null. */
    public SiteDTO getSite(String tenantAlias, Long id) {
        return tenantManageService.findSite(tenantAlias, id).orElse(null);
    }

    /** Records a finished data export; the returned record carries its id. */
    public DataExportDTO createDataExport(DataExportDTO export) {
        return dataTransferManageService.saveDataExport(export);
    }

    /** Records a finished data import; the returned record carries its id. */
    public DataTransferDTO createDataImport(DataTransferDTO dataImport) {
        return dataTransferManageService.saveDataImport(dataImport);
    }
}
