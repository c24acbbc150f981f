/*
 * Provides data export for credits through the data transfer manager. Exportable fields come
 * straight from the entity metadata, and building the export file is delegated to
 * CreditClientService, which returns a string wrapped in a ResponseWrapper, which the service
 * method's name calls an asset URL.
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
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.payment.credit.data.CreditDTO;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registered with the manager named "rcmDataTransferManager" at priority 1000.
 */
@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 1000)
public class CreditDataTransferHandler extends AbstractDataTransferHandler {

  private final CreditClientService clientService;

  public CreditDataTransferHandler(CreditClientService clientService) {
    this.clientService = clientService;
  }

  @Override
  protected Class<?> getAssignableEntityClass() {
    // CreditDTO is the entity type this transfer handler is tied to.
    return CreditDTO.class;
  }

  @Override
  protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
    // No fields are added or removed here; the metadata's own exportable fields are used as they
    // are.
    DataTransferProperties properties = metadata.getExportableFields();
    return properties;
  }

  @Override
  protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {

    // FIXME 아무것도 없이 수행됨
    Map<String, DataTransferProperty> configProperties = new LinkedHashMap<String, DataTransferProperty>();
    DataTransferProperties properties = new DataTransferProperties()
        .withConfigProperties(configProperties);
    return properties;
  }

  @Override
  protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, DataExportRequest request) {
    // The request is passed through unchanged, and any error from the remote call comes back
    // inside the ResponseWrapper.
    return clientService.createCreditExportDataAndGetAssetUrl(request);
  }

  @Override
  protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
    return null;
  }


}
