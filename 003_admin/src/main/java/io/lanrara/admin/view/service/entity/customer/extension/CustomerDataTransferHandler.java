/*
 * Exports customer records by handing the search form and the chosen export properties to the
 * customer client service and returning that service's response, which carries a String. The
 * handler is tied to CustomerDTO as its assignable entity class. It declares no importable
 * properties, and its import step does no work and returns null.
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
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.endpoint.customer.CustomerClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registered with the "rcmDataTransferManager" extension manager at priority 1000, while the
 * seceded-user handler in this package registers with the same manager at priority 2000.
 */
@RegisterExtensionHandler(
        manager = "rcmDataTransferManager",
        priority = 1000)
public class CustomerDataTransferHandler extends AbstractDataTransferHandler {
    /**
     * Set once through the constructor and used only by the export path.
     */
    private final CustomerClientService clientService;
    @Override
    protected Class<?> getAssignableEntityClass() {
        return CustomerDTO.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        // Exportable fields come straight from the entity metadata, with no filtering or renaming
        // here.
        return metadata.getExportableFields();
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // Left empty, so the returned properties hold no importable fields for customers.
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();

        return new DataTransferProperties()
                .withConfigProperties(configProperties);
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, SearchForm searchForm, String cause, LinkedHashMap<String, String> properties) {
        // The search form and the ordered property map are sent together as a single
        // DataExportRequest, and the remote response goes back to the caller unchanged.
        return clientService.createCustomerExportDataAndGetAssetUrl(new DataExportRequest(searchForm, properties));
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        // Import is not handled for customers.
        return null;
    }

    public CustomerDataTransferHandler(final CustomerClientService clientService) {
        this.clientService = clientService;
    }
}
