/*
 * Handles data export for votes in the admin data transfer manager, registered at priority 6000
 * and matched to VoteDTO. Export uses the metadata's own exportable fields and hands file creation
 * to VoteClientService. The import side declares an empty set of importable fields.
 */
package io.lanrara.admin.view.service.entity.cms.survey.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.cms.survey.data.VoteDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.VoteClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 6000)
public class VoteDataTransferHandler extends AbstractDataTransferHandler {

    private final VoteClientService clientService;

    public VoteDataTransferHandler(VoteClientService clientService) {
        this.clientService = clientService;
    }

    @Override
    protected Class<?> getAssignableEntityClass() {
        return VoteDTO.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        // Returned as-is, so the export columns follow the entity metadata without additions or
        // removals.
        DataTransferProperties properties = metadata.getExportableFields();
        return properties;
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // Left empty, so the import configuration lists no properties.
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();

        DataTransferProperties properties = new DataTransferProperties()
                .withConfigProperties(configProperties);

        return properties;
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, DataExportRequest request) {
        // The request goes to the remote vote service, whose response wraps a string that the call
        // names as the URL of the created export asset.
        return clientService.createVoteExportDataAndGetAssetUrl(request);
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        return null;
    }

}
