/*
 * Supplies inquiry export to the data-transfer extension mechanism, registered with
 * rcmDataTransferManager at priority 10000 for InquiryDTO entities. Export fields come straight
 * from the entity metadata. The export itself is handed to InquiryClientService, and its
 * ResponseWrapper<String> result is returned as is. The import side declares no configurable
 * fields.
 */
package io.lanrara.admin.view.service.entity.cms.inquiry.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.cms.inquiry.data.InquiryDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.InquiryClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 10000)
public class InquiryDataTransferHandler extends AbstractDataTransferHandler {

    private final InquiryClientService clientService;

    public InquiryDataTransferHandler(InquiryClientService clientService) {
        this.clientService = clientService;
    }

    @Override
    protected Class<?> getAssignableEntityClass() {
        return InquiryDTO.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        // Returns the metadata's exportable fields unchanged, with nothing added or filtered for
        // inquiries.
        DataTransferProperties properties = metadata.getExportableFields();
        return properties;
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // An empty map means no import field is configured for inquiries; the LinkedHashMap would
        // keep insertion order if entries were added.
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
        DataTransferProperties properties = new DataTransferProperties()
                .withConfigProperties(configProperties);
        return properties;
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, DataExportRequest request) {
        // The metadata argument is not passed on; only the export request reaches the client
        // service.
        return clientService.createInquiryExportDataAndGetAssetUrl(request);
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        return null;
    }
}
