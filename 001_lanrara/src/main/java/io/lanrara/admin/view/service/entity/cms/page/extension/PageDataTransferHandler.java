/*
 * Plugs page import and export into the data transfer manager registered as
 * `rcmDataTransferManager`, at priority 8000. It applies to `PagePresentation` entities. For
 * export it offers every field the entity metadata marks as exportable, and it hands the export
 * request to the page client service, which builds the export data and returns the asset URL. For
 * import it declares no importable fields.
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
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.PageClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 8000)
public class PageDataTransferHandler extends AbstractDataTransferHandler {
  /**
   * Remote page service that does the actual export work; this handler does not build export data
   * itself.
   */
  private final PageClientService clientService;

  public PageDataTransferHandler(PageClientService clientService) {
    this.clientService = clientService;
  }

  @Override
  protected Class<?> getAssignableEntityClass() {
    // Ties this handler to `PagePresentation`, so it only serves transfers for that entity type.
    return PagePresentation.class;
  }

  @Override
  protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
    // Exportable Fields
    DataTransferProperties properties = metadata.getExportableFields();

    // Returned unchanged, so exportable fields follow the metadata's own exportable set.
    return properties;
  }

  @Override
  protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
    // Importable Fields
    Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
    // The property map starts empty and nothing is added to it, so no field is listed as
    // importable. `LinkedHashMap` would keep fields in insertion order if any were added.
    DataTransferProperties properties = new DataTransferProperties().withConfigProperties(configProperties);

    return properties;
  }

  @Override
  protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, DataExportRequest request) {
    // The response wraps a string with the URL of the generated export asset; errors come back
    // inside the wrapper rather than being thrown here.
    return clientService.createPageExportDataAndGetAssetUrl(request);
  }

  @Override
  protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
    return null;
  }
}
