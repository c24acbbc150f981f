/*
 * Adapts customer records to the data-transfer extension mechanism, registered with the
 * "rcmDataTransferManager" at priority 1000 and bound to CustomerDTO. Export fields come straight
 * from the entity metadata, and export is delegated to the customer client service, whose String
 * response is passed back unchanged. The importable field set is always empty, and import returns
 * null.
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
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.endpoint.customer.CustomerClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registered with the same manager as the seceded-user handler, but at priority 1000 rather than
 * 2000.
 */
@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 1000)
public class CustomerDataTransferHandler extends AbstractDataTransferHandler {
    private final CustomerClientService clientService;

    public CustomerDataTransferHandler(CustomerClientService clientService) {
        this.clientService = clientService;
    }

    @Override
    protected Class<?> getAssignableEntityClass() {
        return CustomerDTO.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        // No fields are added or removed here, so the export columns are exactly the fields the
        // metadata marks as exportable.
        DataTransferProperties properties = metadata.getExportableFields();
        return properties;
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // The map is left empty, so the returned properties have no config entries. Any field
        // added later keeps its insertion order because the map is linked.
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();

        DataTransferProperties properties = new DataTransferProperties()
                .withConfigProperties(configProperties);
        return properties;
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, DataExportRequest request) {
        // The request is forwarded as is and the metadata argument is not used. Building the
        // export data happens in the client service.
        return clientService.createCustomerExportDataAndGetAssetUrl(request);
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        // Import is not supported for customers
        return null;
    }
}
