/*
 * Plugs popular word entities into the data import and export framework, registered with the data
 * transfer manager at priority 1000. Export uses the metadata's exportable fields and hands the
 * request to the event client service, which returns a string result. Import declares an empty set
 * of importable fields and forwards only the request to the same service; the uploaded file is
 * never read here.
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
import io.lanrara.event.search.data.PopularWordDTO;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager",
                          priority = 1000)
public class PopularWordDataTransferHandler extends AbstractDataTransferHandler {
    /**
     * Event module client that handles both the export and the import work for this handler.
     */
    private final EventClientService clientService;

    public PopularWordDataTransferHandler(EventClientService clientService) {
        this.clientService = clientService;
    }

    @Override
    protected Class<?> getAssignableEntityClass() {
        // Entity type this handler is matched against.
        return PopularWordDTO.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        return metadata.getExportableFields();
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {

        // Left empty, so no importable field configuration is declared.
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
        return new DataTransferProperties().withConfigProperties(configProperties);
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, DataExportRequest request) {
        // The metadata argument is not used; the event service builds the export from the request
        // alone.
        return clientService.createPopularWordExportDataAndGetAssetUrl(request);
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata,
                                                                  DataImportRequest request,
                                                                  File file) throws Exception {
        // Only the request is forwarded; the metadata and the local file arguments are not passed
        // on.
        return clientService.processPopularWordImportData(request);
    }

}
