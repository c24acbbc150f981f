/*
 * Exports popup data for the data transfer manager named "rcmDataTransferManager", where it is
 * registered at priority 8000. It is tied to PopupDTO, and its export fields come straight from
 * the entity metadata. The export itself is delegated to the popup client service, which builds
 * the export data and returns its response as the handler's result.
 */
package io.lanrara.admin.view.service.entity.cms.popup.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.cms.popup.data.PopupDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.PopupClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 8000)
public class PopupDataTransferHandler extends AbstractDataTransferHandler {

    private final PopupClientService clientService;

    public PopupDataTransferHandler(PopupClientService clientService) {
        this.clientService = clientService;
    }

    @Override
    protected Class<?> getAssignableEntityClass() {
        return PopupDTO.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        // Exports exactly the fields the metadata marks as exportable, with no filtering or
        // additions.
        DataTransferProperties properties = metadata.getExportableFields();
        return properties;
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // The LinkedHashMap keeps insertion order, but nothing is put into it, so the returned
        // properties declare no importable fields.
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
        DataTransferProperties properties = new DataTransferProperties().withConfigProperties(configProperties);
        return properties;
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, DataExportRequest request) {
        // The client service's response, including any error it carries, is returned unchanged;
        // its String payload is passed through as is.
        return this.clientService.createPopupExportDataAndGetAssetUrl(request);
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        return null;
    }

}
