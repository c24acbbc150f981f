/*
 * Moves mileage data in and out of the admin for CeragemMileageDTO entities. Export uses the
 * metadata's exportable fields and has the remote service build the export. Import reads an Excel
 * workbook's first sheet and turns each data row into a CeragemMileageRateHistoryDTO, using column
 * positions 0 to 12 as text. It then sends every collected row to the service in a single batch
 * request.
 */
package io.lanrara.admin.view.service.entity.ceragem.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.commerce.order.data.CeragemMileageDTO;
import io.lanrara.commerce.order.data.CeragemMileageRateHistoryDTO;
import io.lanrara.commerce.order.data.CeragemMileageRateHistoryRequest;
import io.lanrara.commerce.order.service.exception.CeragemMileageErrorType;
import io.lanrara.commerce.order.service.exception.CeragemMileageException;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.type.MimeType;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.FileUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.ceragem.CeragemMileageClientService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.dhatim.fastexcel.reader.ReadableWorkbook;
import org.dhatim.fastexcel.reader.Row;
import org.dhatim.fastexcel.reader.Sheet;

/**
 * Registered with the named data transfer manager at priority 1_0000.
 */
@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 1_0000)
public class CeragemMileageDataTransferHandler extends AbstractDataTransferHandler {

    protected final CeragemMileageClientService clientService;

    public CeragemMileageDataTransferHandler(CeragemMileageClientService clientService) {
        this.clientService = clientService;
    }

    @Override
    protected Class<?> getAssignableEntityClass() {
        return CeragemMileageDTO.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        // Exportable fields are taken unchanged from the entity metadata.
        return metadata.getExportableFields();
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // The import config has no properties, because columns are read by position in
        // processImportData.
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
        return new DataTransferProperties().withConfigProperties(configProperties);
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, SearchForm searchForm, String cause, LinkedHashMap<String, String> properties) {
        // The search form and the ordered property map go to the service in one DataExportRequest;
        // cause is not used.
        return this.clientService.createMileageExportDataAndGetAssetUrl(new DataExportRequest(searchForm, properties));
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        String mimeType = FileUtil.getMimeType(file);
        // Only a detected, non-empty MIME type other than XLS or XLSX is rejected. For example,
        // "text/csv" throws, while an empty detection result continues.
        if (StringUtils.isNotEmpty(mimeType) && !(mimeType.equals(MimeType.XLS.getApplicationType()) || mimeType.equals(MimeType.XLSX.getApplicationType()))) {
            throw new CeragemMileageException(CeragemMileageErrorType.ONLY_SUPPORT_XLS_IMPORT);
        }
        // The lambda below mutates this single request object while rows stream.
        CeragemMileageRateHistoryRequest req = new CeragemMileageRateHistoryRequest();

        // Try-with-resources closes both the workbook and the file stream, including when reading
        // fails.
        try (InputStream is = new FileInputStream(file);
             ReadableWorkbook wb = new ReadableWorkbook(is)) {
            // Only the first sheet is read; any other sheets are ignored.
            Sheet sheet = wb.getFirstSheet();
            // The row stream is closed separately when iteration ends.
            try (Stream<Row> rows = sheet.openStream()) {
                rows.forEach((row) -> {
                    // Rows with no first cell, or whose first cell is not numeric, are skipped. A
                    // header row such as "No, purchasedAt, …" is skipped this way.
                    if (!row.hasCell(0) || !NumberUtil.isNumeric(row.getCellText(0))) return;
                    // Fixed column order: 0 sequence, 1 purchasedAt, 2 cancelledAt, 3 usedAt, 4
                    // ap, 5 orderNumber, 6 transactionNumber, 7 productName, 8 amount, 9 rate, 10
                    // fee, 11 pinStatus, 12 pin. All values are passed as cell text.
                    req.addHistories(new CeragemMileageRateHistoryDTO().withSequence(row.getCellText(0))
                            .withPurchasedAt(row.getCellText(1))
                            .withCancelledAt(row.getCellText(2))
                            .withUsedAt(row.getCellText(3))
                            .withAp(row.getCellText(4))
                            .withOrderNumber(row.getCellText(5))
                            .withTransactionNumber(row.getCellText(6))
                            .withProductName(row.getCellText(7))
                            .withAmount(row.getCellText(8))
                            .withRate(row.getCellText(9))
                            .withFee(row.getCellText(10))
                            .withPinStatus(row.getCellText(11))
                            .withPin(row.getCellText(12)));
                });
            }
        }

        // Sent only after the whole sheet is read. A sheet with no numeric rows still triggers the
        // call, with no histories added.
        return this.clientService.batchUploadMileageRate(req);
    }

}
