/*
 * Handles campaign data transfer for the "rcmDataTransferManager" manager at priority 11000,
 * matched on the CampaignDTO class. Export takes the metadata's exportable fields as they are and
 * hands the request to CampaignClientService, which builds the export and answers with an asset
 * URL inside a ResponseWrapper. The importable field set is built from an empty ordered map of
 * config properties.
 */
package io.lanrara.admin.view.service.entity.cms.campaign.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.cms.campaign.data.CampaignDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CampaignClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(
        manager = "rcmDataTransferManager",
        priority = 11000
)
public class CampaignDataTransferHandler extends AbstractDataTransferHandler {

    /**
     * Remote campaign service, used only by processExportFields.
     */
    private final CampaignClientService clientService;
    public CampaignDataTransferHandler(CampaignClientService clientService) {
        this.clientService = clientService;
    }

    @Override
    protected Class<?> getAssignableEntityClass() {
        return CampaignDTO.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        // No campaign-specific changes are made: the field list is exactly the one the metadata
        // declares.
        DataTransferProperties properties = metadata.getExportableFields();
        return properties;
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // The map is left empty, so no campaign field is configured for import.
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
        DataTransferProperties properties = new DataTransferProperties().withConfigProperties(configProperties);
        return properties;
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, DataExportRequest request) {
        // The export request is passed through unchanged, and the returned wrapper is handed back
        // as it is.
        return clientService.createCampaignExportDataAndGetAssetUrl(request);
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        return null;
    }


}
