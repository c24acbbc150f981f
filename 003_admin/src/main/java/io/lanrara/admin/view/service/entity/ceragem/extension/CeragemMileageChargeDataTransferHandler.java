/*
 * Export-only data transfer handler for CeragemMileageChargeDTO entities. The export request wraps
 * the search form and the ordered property map into a DataExportRequest, and
 * CeragemMileageClientService returns a String response. Both field-selection hooks and the import
 * hook return null here.
 */
package io.lanrara.admin.view.service.entity.ceragem.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.commerce.order.data.CeragemMileageChargeDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.ceragem.CeragemMileageClientService;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * Registered with the named data transfer manager at priority 1_0000.
 */
@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 1_0000)
public class CeragemMileageChargeDataTransferHandler extends AbstractDataTransferHandler {

    protected final CeragemMileageClientService clientService;

    public CeragemMileageChargeDataTransferHandler(CeragemMileageClientService clientService) {
        this.clientService = clientService;
    }

    @Override
    protected Class<?> getAssignableEntityClass() {
        return CeragemMileageChargeDTO.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        return null;
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        return null;
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, SearchForm searchForm, String cause, LinkedHashMap<String, String> properties) {
        return this.clientService.createChargeExportDataAndGetAssetUrl(new DataExportRequest(searchForm, properties));
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        return null;
    }
}
