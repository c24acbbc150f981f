/*
 * Data transfer handler for CreditBatchDTO, registered at priority 1000 on the data transfer
 * manager. Export columns are the metadata's exportable fields, taken as they are. The export
 * itself is passed to the credit client service, which answers with a URL string for the generated
 * file. For import, the handler reports an empty set of importable properties.
 */
package io.lanrara.admin.view.service.entity.payment.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.payment.credit.data.CreditBatchDTO;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * {@link CreditBatchDTO}에 대한 Export 처리를 수행할 수 있도록 하는 핸들러
 *
 *
 */
@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 1000)
public class CreditBatchDataTransferHandler extends AbstractDataTransferHandler {

    public CreditBatchDataTransferHandler(CreditClientService clientService) {
        this.clientService = clientService;
    }

    private final CreditClientService clientService;

    @Override
    protected Class<?> getAssignableEntityClass() {
        // Limits this handler to transfers whose entity is CreditBatchDTO.
        return CreditBatchDTO.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        // No columns are added or removed; the export uses exactly what the metadata marks as
        // exportable.
        DataTransferProperties exportableFields = metadata.getExportableFields();
        return exportableFields;
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // Import 가능한 필드를 제공하지 않음
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
        // Wrapping an empty map yields a configuration with no importable property at all.
        DataTransferProperties config = new DataTransferProperties().withConfigProperties(configProperties);
        return config;
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, DataExportRequest exportRequest) {
        // The client service builds the export data from the request; its response, whether a URL
        // or an error, is returned unchanged.
        return clientService.createCreditBatchExportDataAndGetAssetUrl(exportRequest);
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File importFile) throws Exception {
        return null;
    }
}
