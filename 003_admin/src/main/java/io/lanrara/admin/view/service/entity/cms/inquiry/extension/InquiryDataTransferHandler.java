/*
 * Exports inquiry records for the admin data transfer manager it is registered with, at priority
 * 10000, and supports no import. Export takes every field the entity metadata marks exportable and
 * hands the search form and chosen columns to the inquiry client service. That service builds the
 * export and answers with an asset URL. Import offers an empty column set and its processing step
 * returns no result.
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
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.InquiryClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 문의 데이터의 경우 Import 기능은 지원하지 않는다.
 */
@SuppressWarnings("unused")
@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 10000)
public class InquiryDataTransferHandler extends AbstractDataTransferHandler {

    /**
     * Remote inquiry service that performs the export; it is set once through the constructor.
     */
    private final InquiryClientService clientService;

    @Override
    protected Class<?> getAssignableEntityClass() {
        return InquiryDTO.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        // Exports every field the metadata marks exportable, with no narrowing for inquiries.
        return metadata.getExportableFields();
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // An empty ordered map, so no column can be chosen for import.
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
        return new DataTransferProperties()
                .withConfigProperties(configProperties);
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, SearchForm searchForm, String cause, LinkedHashMap<String, String> properties) {
        // The search form and the ordered column map go to the service together in one
        // DataExportRequest, and the wrapped string is the asset URL of the export; cause is not
        // used.
        return this.clientService.createInquiryExportDataAndGetAssetUrl(new DataExportRequest(searchForm, properties));
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        // Import produces no result, matching the empty importable field set above.
        return null;
    }

    public InquiryDataTransferHandler(final InquiryClientService clientService) {
        this.clientService = clientService;
    }

}
