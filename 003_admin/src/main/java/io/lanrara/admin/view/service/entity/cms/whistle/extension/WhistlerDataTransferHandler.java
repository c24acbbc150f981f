/*
 * Handles data transfer for whistlers through the data transfer manager at priority 7000, matching
 * WhistlerDTO. Exportable fields are taken unchanged from the entity metadata. The importable set
 * is an empty map, and import processing returns null. An export is delegated to the whistle
 * client, which builds the export data from the request and answers with the resulting asset URL.
 */
package io.lanrara.admin.view.service.entity.cms.whistle.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.cms.whistle.data.WhistlerDTO;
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
public class WhistlerDataTransferHandler extends AbstractDataTransferHandler {
    private final WhistleClientService clientService;

    @Override protected Class<?> getAssignableEntityClass() {
        return WhistlerDTO.class;
    }

    @Override protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        return metadata.getExportableFields();
    }

    @Override protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // No entries are added, so no whistler field is offered as importable.
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
        return new DataTransferProperties().withConfigProperties(configProperties);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, SearchForm searchForm, String cause, LinkedHashMap<String, String> properties) {
        // The request carries only the search form and the selected properties; metadata and cause
        // are not sent to the client.
        return clientService.createWhistlerExportDataAndGetAssetUrl(new DataExportRequest(searchForm, properties));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        return null;
    }

    public WhistlerDataTransferHandler(final WhistleClientService clientService) {
        this.clientService = clientService;
    }
}
