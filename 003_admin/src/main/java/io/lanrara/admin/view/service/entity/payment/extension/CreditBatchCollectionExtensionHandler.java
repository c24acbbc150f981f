/*
 * Supplies collection records for the creditBatchTargets property on credit batch screens. It is
 * registered with the admin entity service extension manager at priority 1000 and applied to
 * CreditBatchDTO. It runs the field's own search form through the credit client and turns each
 * returned target into a record keyed by its user id. It then writes the resulting page and total
 * count back into that search form.
 */
package io.lanrara.admin.view.service.entity.payment.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.payment.credit.data.CreditBatchDTO;
import io.lanrara.payment.credit.data.CreditBatchTargetDTO;
import io.lanrara.payment.credit.data.CreditBatchTargetSearchForm;

import org.apache.commons.collections4.CollectionUtils;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 1000)
public class CreditBatchCollectionExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

   protected final CreditClientService creditClientService;

   @Override protected Class<?> getAssignableClass() {
      return CreditBatchDTO.class;
   }

   /**
    * Accepts every property name and always reports HANDLED; only creditBatchTargets adds records,
    * so any other collection ends with page 0 and total count 0.
    */
   @Override protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
      int page = 0;
      int totalCount = 0;

      switch (propertyName) {
         case "creditBatchTargets":
            CreditBatchTargetSearchForm searchForm = (CreditBatchTargetSearchForm) collectionField.getSearchForm();

            // Header field names come from CreditBatchTargetDTO metadata, so each record carries
            // only those columns.
            EntityMetadata metadata = EntityMetadataAnalyzer.analyze(CreditBatchTargetDTO.class);

            ResponseListWrapper<CreditBatchTargetDTO, CreditBatchTargetSearchForm> data = creditClientService.searchCreditBatchTargets(searchForm);

            // On an error response, a null list or an empty list, no records are added and page
            // and total count stay 0.
            if (!data.isError() && data.getList() != null) {
               if (CollectionUtils.isNotEmpty(data.getList())) {
                  String[] headerFields = metadata.getHeaderFieldNames().toArray(new String[0]);

                  for (CreditBatchTargetDTO dto : data.getList()) {
                     // The record id is the target's user id.
                     CollectionRecord record = new CollectionRecord().addFields(dto, headerFields).addIdField(dto.getUserId());
                     collectionField.addRecord(record);
                  }
                  page = data.getPage();
                  totalCount = data.getTotalCount();
               }
            }
            break;
      }
      // Page and total count are written back to the search form the field already holds, for
      // every property name.
      SearchForm fieldSearchForm = collectionField.getSearchForm();

      fieldSearchForm.setPage(page);
      fieldSearchForm.setTotalCount(totalCount);
      collectionField.setSearchForm(fieldSearchForm);
      return ExtensionResultStatusType.HANDLED;
   }

   public CreditBatchCollectionExtensionHandler(final CreditClientService creditClientService) {
      this.creditClientService = creditClientService;
   }
}
