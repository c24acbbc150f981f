/*
 * Handles data transfer for whistle targets through the data transfer manager at priority 7000,
 * matching WhistleTargetDTO. Exportable fields come straight from the entity metadata. The
 * importable set is an empty map, and import processing returns null. An export is handed to the
 * whistle client, which creates the export data and answers with its asset URL.
 */
package io.lanrara.admin.view.service.entity.cms.whistle.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.cms.whistle.data.WhistleTargetDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.WhistleClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 7000)
public class WhistleTargetDataTransferHandler extends AbstractDataTransferHandler {
    private final WhistleClientService clientService;

    @Override protected Class<?> getAssignableEntityClass() {
        return WhistleTargetDTO.class;
    }

    @Override protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        return metadata.getExportableFields();
    }

    @Override protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // The map is left empty, so no field is offered as importable for whistle targets.
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
        return new DataTransferProperties().withConfigProperties(configProperties);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, SearchForm searchForm, String cause, LinkedHashMap<String, String> properties) {
        // Only the search form and the chosen property map go into the request; the metadata and
        // cause arguments are not passed to the client.
        return clientService.createWhistleTargetExportDataAndGetAssetUrl(new DataExportRequest(searchForm, properties));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        return null;
    }

    public WhistleTargetDataTransferHandler(final WhistleClientService clientService) {
        this.clientService = clientService;
    }
}
