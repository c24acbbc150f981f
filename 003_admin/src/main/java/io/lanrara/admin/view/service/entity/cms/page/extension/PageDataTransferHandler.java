/*
 * Connects page data transfer to the page client service: export sends the search form and the
 * ordered column map to the service and returns its wrapped string, while import declares an empty
 * set of importable fields.
 */
package io.lanrara.admin.view.service.entity.cms.page.extension;

import io.lanrara.admin.view.service.entity.cms.page.data.PagePresentation;
import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.PageClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 8000)
public class PageDataTransferHandler extends AbstractDataTransferHandler {

    private final PageClientService clientService;

    @Override
    protected Class<?> getAssignableEntityClass() {
        return PagePresentation.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        // Returns the metadata's exportable fields as they are, with no page-specific filtering or
        // reordering.
        return metadata.getExportableFields();
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // A LinkedHashMap with no entries, so the import side offers no fields, in line with the
        // EXPORT_ONLY setting on PagePresentation.
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();

        return new DataTransferProperties().withConfigProperties(configProperties);
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, SearchForm searchForm, String target, LinkedHashMap<String, String> properties) {
        // Only the search form and the properties map go into the request; the service's response
        // is returned unchanged.
        return this.clientService.createPageExportDataAndGetAssetUrl(new DataExportRequest(searchForm, properties));
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        return null;
    }

    /**
     * The client service comes in through the constructor and is kept in a final field used by
     * export.
     */
    public PageDataTransferHandler(final PageClientService clientService) {
        this.clientService = clientService;
    }
}
