/*
 * Handles export and import of credit records for the admin data transfer feature. Exports use the
 * fields marked exportable in the credit metadata and are produced remotely by
 * CreditClientService, which answers with the URL of the generated asset. The import side declares
 * no importable fields and its processImportData returns null.
 */
package io.lanrara.admin.view.service.entity.payment.extension;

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
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.payment.credit.data.CreditDTO;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registered with the data transfer manager at priority 1000 and applied to CreditDTO, as
 * getAssignableEntityClass reports.
 */
@RegisterExtensionHandler(
    manager = "rcmDataTransferManager",
    priority = 1000)
public class CreditDataTransferHandler extends AbstractDataTransferHandler {

  /**
   * Remote payment client that builds the export file; set once through the constructor.
   */
  private final CreditClientService clientService;

  @Override
  protected Class<?> getAssignableEntityClass() {
    return CreditDTO.class;
  }

  @Override
  protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
    return metadata.getExportableFields();
  }

  @Override
  protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
    // An empty ordered map of config properties, so the credit import offers no importable
    // columns.
    Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
    return new DataTransferProperties().withConfigProperties(configProperties);
  }

  @Override
  protected ResponseWrapper<String> processExportFields(
      EntityMetadata metadata,
      SearchForm searchForm,
      String cause,
      LinkedHashMap<String, String> properties) {
    // The search form and the chosen column map go out as one DataExportRequest; the server builds
    // the file and the response carries its asset URL as a String.
    return clientService.createCreditExportDataAndGetAssetUrl(
        new DataExportRequest(searchForm, properties));
  }

  @Override
  protected ResponseWrapper<DataImportResult> processImportData(
      EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
    return null;
  }

  public CreditDataTransferHandler(final CreditClientService clientService) {
    this.clientService = clientService;
  }
  
}
