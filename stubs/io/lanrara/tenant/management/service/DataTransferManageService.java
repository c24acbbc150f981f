// Stand-in for the platform's data transfer management service
// (io.lanrara.tenant.management.service.DataTransferManageService), which runs in the platform's back
// end: the records of finished data exports and imports, kept in the in-memory store.
package io.lanrara.tenant.management.service;

import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.stub.platform.PlatformRecords;
import io.lanrara.tenant.management.data.DataTransferSearchForm;
import io.lanrara.tenant.management.service.exception.DataTransferErrorType;
import io.lanrara.tenant.security.data.DataExportDTO;
import io.lanrara.tenant.security.data.DataTransferDTO;

import java.time.LocalDateTime;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;

import static io.lanrara.stub.platform.PlatformRecords.data;
import static io.lanrara.stub.platform.PlatformRecords.error;

/**
 * Data export records ({@link DataExportDTO}) and data import records ({@link DataTransferDTO}).
 */
@Service("rcmDataTransferManageService")
@RequiredArgsConstructor
public class DataTransferManageService {
    private final PlatformRecords records;

    public ResponseListData<DataExportDTO, DataTransferSearchForm> searchDataExports(DataTransferSearchForm searchForm) {
        return PlatformRecords.listData(records.search(DataExportDTO.class, searchForm));
    }

    public ResponseListData<DataTransferDTO, DataTransferSearchForm> searchDataImports(DataTransferSearchForm searchForm) {
        return PlatformRecords.listData(records.search(DataTransferDTO.class, searchForm));
    }

    public ResponseData<DataExportDTO> getDataExport(String tenantAlias, Long id) {
        return data(records.find(DataExportDTO.class, id).filter(e -> tenantAlias == null || Objects.equals(tenantAlias, e.getTenantAlias()))
                .map(PlatformRecords::ok).orElseGet(() -> error(DataTransferErrorType.NOT_FOUND.getDescription(), DataTransferErrorType.NOT_FOUND.getStatus())));
    }

    public ResponseData<DataTransferDTO> getDataImport(String tenantAlias, Long id) {
        return data(records.find(DataTransferDTO.class, id).filter(e -> tenantAlias == null || Objects.equals(tenantAlias, e.getTenantAlias()))
                .map(PlatformRecords::ok).orElseGet(() -> error(DataTransferErrorType.NOT_FOUND.getDescription(), DataTransferErrorType.NOT_FOUND.getStatus())));
    }

    /** Records a finished export (a new record gets an id and the time; its file, the key of the record). */
    public DataExportDTO saveDataExport(DataExportDTO export) {
        return save(export);
    }

    /** Records a finished import (a new record gets an id and the time; its file, the key of the record). */
    public DataTransferDTO saveDataImport(DataTransferDTO dataImport) {
        return save(dataImport);
    }

    private <T extends DataTransferDTO> T save(T transfer) {
        if (transfer.getCreatedAt() == null) {
            transfer.setCreatedAt(LocalDateTime.now());
        }
        T saved = records.store().save(transfer);
        if (saved.getFile() != null && StringUtils.isBlank(saved.getFile().getAssetKey())) {
            saved.getFile().setAssetKey(String.valueOf(saved.getId()));
        }
        return saved;
    }
}
