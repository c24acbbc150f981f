/*
 * Handles data export and import for credit batches, registered with the data transfer manager at
 * priority 1000 and chosen for CreditBatchDTO. Export takes the metadata's exportable fields
 * unchanged and hands the search form and property map to the credit client. The client builds the
 * export and answers with an asset url. Import declares an empty set of importable fields.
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
import io.lanrara.payment.credit.data.CreditBatchDTO;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 1000)
public class CreditBatchDataTransferHandler extends AbstractDataTransferHandler {

   private final CreditClientService clientService;

   @Override protected Class<?> getAssignableEntityClass() {
      return CreditBatchDTO.class;
   }

   /**
    * The exportable fields are passed through from the metadata as they are.
    */
   @Override protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
      DataTransferProperties properties = metadata.getExportableFields();

      return properties;
   }

   @Override protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
      // The map stays empty, so no field is offered for import.
      Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
      return new DataTransferProperties().withConfigProperties(configProperties);
   }

   /**
    * The credit client builds the export from the search form and the ordered property map, and
    * its response carries the url of the produced asset.
    */
   @Override protected ResponseWrapper<String> processExportFields(final EntityMetadata metadata, final SearchForm searchForm, final String cause, final LinkedHashMap<String, String> properties) {

      return clientService.createCreditBatchExportDataAndGetAssetUrl(new DataExportRequest(searchForm, properties));
   }

   @Override protected ResponseWrapper<DataImportResult> processImportData(final EntityMetadata metadata, final DataImportRequest request, final File file) throws Exception {
      return null;
   }

   public CreditBatchDataTransferHandler(final CreditClientService clientService) {
      this.clientService = clientService;
   }
}
