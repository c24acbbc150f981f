/*
 * Provides export and import settings for groups to the data transfer manager, where it registers
 * at priority 5000 for GroupDTO. Export uses the metadata's exportable fields. GroupClientService
 * builds the export data from the search form and the ordered column properties and returns an
 * asset URL. The importable field set is empty.
 */
package io.lanrara.admin.view.service.entity.cms.group.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.GroupClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 5000)
public class GroupDataTransferHandler extends AbstractDataTransferHandler {

    @Override
    protected Class<?> getAssignableEntityClass() {
        return GroupDTO.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        return metadata.getExportableFields();
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        final Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
        return new DataTransferProperties()
                .withConfigProperties(configProperties);
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, SearchForm searchForm, String cause, LinkedHashMap<String, String> properties) {
        return clientService.createGroupExportDataAndGetAssetUrl(new DataExportRequest(searchForm, properties));
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        return null;
    }

    /**
     * Set through the constructor. It is used only by processExportFields.
     */
    private final GroupClientService clientService;

    public GroupDataTransferHandler(final GroupClientService clientService) {
        this.clientService = clientService;
    }
}
