/*
 * Fills collection fields for mileage charge entities. For the property "subMileageIds", it clears
 * the field's records, searches mileages with the field's own search form, and adds one record per
 * result. For every property name it then writes page and total count back onto that search form;
 * these stay 0 when the search fails, returns nothing, or the property is not recognised. It
 * reports HANDLED in every case.
 */
package io.lanrara.admin.view.service.entity.ceragem.extension;

import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.commerce.order.data.CeragemMileageChargeDTO;
import io.lanrara.commerce.order.data.CeragemMileageDTO;
import io.lanrara.commerce.order.data.CeragemMileageSearchForm;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.ceragem.CeragemMileageClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Registered with the named entity-service extension manager at priority 1_0000.
 */
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 1_0000)
public class CeragemMileageCollectionExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    protected final CeragemMileageClientService clientService;

    public CeragemMileageCollectionExtensionHandler(CeragemMileageClientService clientService) {
        this.clientService = clientService;
    }

    @Override
    protected Class<?> getAssignableClass() {
        return CeragemMileageChargeDTO.class;
    }

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // Defaults written back whenever no results are loaded, so a failed search shows page 0
        // with total 0.
        int page = 0, totalCount = 0;
        switch (propertyName) {
            case "subMileageIds": {
                // Clearing first keeps records from accumulating across reloads, and leaves the
                // field empty if the search fails.
                collectionField.getRecords().clear();
                // The field's search form must be a CeragemMileageSearchForm, or this cast throws.
                CeragemMileageSearchForm searchForm = (CeragemMileageSearchForm) collectionField.getSearchForm();
                ResponseListWrapper<CeragemMileageDTO, CeragemMileageSearchForm> data = clientService.searchMileages(searchForm);
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    // Header keys, taken in the map's iteration order, decide which DTO properties
                    // each record keeps.
                    List<String> headerFields = new ArrayList<>(collectionField.getHeaderFieldMap().keySet());
                    for (CeragemMileageDTO dto : data.getList()) {
                        CollectionRecord record = new CollectionRecord(dto, headerFields.toArray(new String[0]));
                        collectionField.addRecord(record);
                    }
                    // Page and total are taken only from a successful, non-empty response.
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
            }
        }
        // This runs for every property name, including names that have no case above.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);

        // HANDLED is returned even for an unrecognised property name or a failed search.
        return ExtensionResultStatusType.HANDLED;
    }

}
