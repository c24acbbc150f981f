/*
 * Fills collection fields on CreditBatchDTO forms; it is registered at priority 1000 on the
 * entity-service extension manager. For the creditBatchTargets property, it searches batch targets
 * with the field's own search form and adds one record per target, keyed by user id. For every
 * property, it then writes the page and total count into the field's search form and reports
 * HANDLED.
 */
package io.lanrara.admin.view.service.entity.payment.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.payment.credit.data.CreditBatchDTO;
import io.lanrara.payment.credit.data.CreditBatchTargetDTO;
import io.lanrara.payment.credit.data.CreditBatchTargetSearchForm;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 *
 * {@link CreditBatchDTO}를 대상으로 하는 {@link CollectionField}를 처리하는 핸들러
 *
 *
 */
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 1000)
public class CreditBatchCollectionExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    /**
     * Of the injected services, only the credit client service is kept, for the batch target
     * search.
     */
    public CreditBatchCollectionExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager, CreditClientService creditClientService) {
        this.creditClientService = creditClientService;
    }

    protected final CreditClientService creditClientService;

    @Override
    protected Class<?> getAssignableClass() {
        // Limits this handler to collection fields belonging to CreditBatchDTO.
        return CreditBatchDTO.class;
    }

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // These zeros remain when the property is not creditBatchTargets, when the search fails,
        // or when it returns no rows.
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "creditBatchTargets":
                // The collection field for this property must carry a CreditBatchTargetSearchForm,
                // or this cast fails.
                CreditBatchTargetSearchForm searchForm = (CreditBatchTargetSearchForm) collectionField.getSearchForm();
                // The header field names of the target DTO's metadata set which columns each
                // record gets.
                final EntityMetadata metadata = EntityMetadataAnalyzer.analyze(CreditBatchTargetDTO.class);
                final ResponseListWrapper<CreditBatchTargetDTO, CreditBatchTargetSearchForm> data = creditClientService.searchCreditBatchTargets(searchForm);

                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    final String[] headerFields = (String[]) metadata.getHeaderFieldNames().toArray(new String[0]);
                    for (CreditBatchTargetDTO dto : data.getList()) {
                        // The user id serves as each record's id, so a row is identified by its
                        // target user.
                        CollectionRecord record = new CollectionRecord().addFields(dto, headerFields)
                                .addIdField(dto.getUserId());
                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
            default:
                break;
        }
        // This runs for every property. For example, an unknown property leaves page 0 and total 0
        // on the form and still returns HANDLED.
        final FieldsSearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        return ExtensionResultStatusType.HANDLED;
    }
}
