/*
 * Lets the admin data transfer feature export and import stop words (StopWordDTO) by handing both
 * jobs to EventClientService. Export takes the columns the entity metadata declares exportable and
 * returns the client's response as is, a String that the client method's name calls an asset URL.
 * Import declares no importable config properties and forwards the request to the client.
 */
package io.lanrara.admin.view.service.entity.event.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.search.data.StopWordDTO;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 1000)
public class StopWordDataTransferHandler extends AbstractDataTransferHandler {

    private final EventClientService clientService;

    public StopWordDataTransferHandler(EventClientService clientService) {
        this.clientService = clientService;
    }

    @Override
    protected Class<?> getAssignableEntityClass() {
        return StopWordDTO.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        // Exportable columns are whatever the entity metadata declares; nothing is added or
        // removed here.
        return metadata.getExportableFields();
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // An empty LinkedHashMap yields a DataTransferProperties with no config properties, so no
        // import columns are declared by this handler.
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
        return new DataTransferProperties().withConfigProperties(configProperties);
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, DataExportRequest request) {
        return clientService.createStopWordExportDataAndGetAssetUrl(request);
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        // The import request goes to the event client, and its DataImportResult response is passed
        // back unchanged.
        return clientService.processStopWordImportData(request);
    }
}
