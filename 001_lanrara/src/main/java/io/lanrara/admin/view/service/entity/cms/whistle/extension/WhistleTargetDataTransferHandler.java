/*
 * Handles data transfer for WhistleTargetDTO on the rcm data transfer manager at priority 7000.
 * Export takes the entity metadata's exportable fields as they are and hands the export request to
 * the whistle client service, while the importable set is declared empty.
 */
package io.lanrara.admin.view.service.entity.cms.whistle.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.cms.whistle.data.WhistleTargetDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.WhistleClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 7000)
public class WhistleTargetDataTransferHandler extends AbstractDataTransferHandler {
  private final WhistleClientService clientService;

  public WhistleTargetDataTransferHandler(WhistleClientService clientService) {
    this.clientService = clientService;
  }

  @Override
  protected Class<?> getAssignableEntityClass() {
    return WhistleTargetDTO.class;
  }

  @Override
  protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
    // The metadata's exportable fields are returned unchanged, so the exported columns follow the
    // WhistleTargetDTO metadata.
    DataTransferProperties properties = metadata.getExportableFields();
    return properties;
  }

  @Override
  protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
    // An empty insertion-ordered map declares no importable properties for whistle targets.
    Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
    DataTransferProperties properties = new DataTransferProperties().withConfigProperties(configProperties);
    return properties;
  }

  @Override
  protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, DataExportRequest request) {
    // The client service builds the export from the request, and its wrapped String result, error
    // or not, goes back to the caller unchanged.
    return clientService.createWhistleTargetExportDataAndGetAssetUrl(request);
  }

  @Override
  protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
    return null;
  }
}
