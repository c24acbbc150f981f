/*
 * Exposes seceded-user data to the "rcmDataTransferManager" extension mechanism at priority 2000,
 * bound to SecedeUserDTO. Export uses the fields the metadata marks as exportable, and the work is
 * delegated to the customer client service's seceded-user export call, whose String response is
 * returned unchanged. The importable field set has no entries, and the import method returns null.
 */
package io.lanrara.admin.view.service.entity.customer.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.data.SecedeUserDTO;
import io.lanrara.endpoint.customer.CustomerClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uses the same manager as the customer handler, but priority 2000 instead of 1000.
 */
@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 2000)
public class SecedeUserDataTransferHandler extends AbstractDataTransferHandler {
    private final CustomerClientService clientService;

    public SecedeUserDataTransferHandler(CustomerClientService clientService) {
        this.clientService = clientService;
    }

    @Override
    protected Class<?> getAssignableEntityClass() {
        return SecedeUserDTO.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        // The metadata's exportable fields are used as they are, with nothing filtered or added.
        DataTransferProperties properties = metadata.getExportableFields();
        return properties;
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // Left empty on purpose, so the returned importable properties carry no config entries.
        // The linked map would keep any added fields in insertion order.
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();

        DataTransferProperties properties = new DataTransferProperties()
                .withConfigProperties(configProperties);
        return properties;
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, DataExportRequest request) {
        // The request is forwarded unchanged and the metadata argument goes unused. Data creation
        // happens in the client service.
        return clientService.createSecedeUserExportDataAndGetAssetUrl(request);
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        // Import is not supported for seceded users
        return null;
    }
}
