/*
 * Connects popup entities to the data transfer manager for export. It is registered with
 * "rcmDataTransferManager" at priority 8000 and bound to PopupDTO. It offers the metadata's
 * exportable fields and passes each export request to PopupClientService, which builds the export
 * data and returns an asset URL in a ResponseWrapper.
 */
package io.lanrara.admin.view.service.entity.cms.popup.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.cms.popup.data.PopupDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.PopupClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 8000)
public class PopupDataTransferHandler extends AbstractDataTransferHandler {

  private final PopupClientService clientService;

  @Override
  protected Class<?> getAssignableEntityClass() {
    return PopupDTO.class;
  }

  @Override
  protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
    // The exportable set comes straight from the entity metadata, with nothing added or removed
    // here.
    return metadata.getExportableFields();
  }

  @Override
  protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
    // The importable set is built from an empty map, so no config properties are declared for
    // import; LinkedHashMap would keep insertion order if entries were added.
    Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();

    return new DataTransferProperties()
        .withConfigProperties(configProperties);
  }

  @Override
  protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, SearchForm searchForm, String cause, LinkedHashMap<String, String> properties) {
    // The search form and the ordered property map are wrapped in one DataExportRequest. The
    // metadata and cause arguments are not used, and the client's wrapper is returned unchanged,
    // carrying either the URL or the error.
    return this.clientService.createPopupExportDataAndGetAssetUrl(new DataExportRequest(searchForm, properties));
  }

  @Override
  protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
    return null;
  }

  /**
   * The client service is injected once here and used for every export call.
   */
  public PopupDataTransferHandler(final PopupClientService clientService) {
    this.clientService = clientService;
  }
}
