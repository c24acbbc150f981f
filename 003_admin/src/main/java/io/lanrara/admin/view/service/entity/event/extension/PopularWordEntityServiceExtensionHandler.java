/*
 * Fills the popular word counts collection shown for PopularWordEntityService entities, using the
 * event client and the current request's tenant alias. The handler is registered with the admin
 * entity service extension manager at priority 100. It matches entities through
 * getAssignableClass. After any lookup it writes the page and total count back onto the field's
 * search form, and it always reports the request as handled.
 */
package io.lanrara.admin.view.service.entity.event.extension;

import io.lanrara.admin.view.service.entity.event.PopularWordEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractProfileServiceExtensionHandler;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.search.data.PopularWordCountDTO;
import io.lanrara.event.search.data.PopularWordCountSearchForm;

import java.time.LocalDate;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 100)
public class PopularWordEntityServiceExtensionHandler extends AbstractProfileServiceExtensionHandler {
    @Resource
    protected EventClientService eventClientService;

    protected Class<?> getAssignableClass() {
        return PopularWordEntityService.ENTITY_CLASS;
    }

    /**
     * Only "popularWordCounts" fetches data. Any other name, or an error or empty response, adds
     * no records and sets page and total count to 0. HANDLED is still returned in every case.
     */
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        PopularWordCountSearchForm searchForm;
        ResponseListWrapper<PopularWordCountDTO, PopularWordCountSearchForm> data;
        CollectionRecord collectionRecord;
        LocalDate date;
        int page = 0, totalCount = 0;

        switch (propertyName) {
            case "popularWordCounts":
                // Reuses the field's own search form with the tenant alias set, so the paging the
                // field already holds is what goes to the server.
                searchForm = (PopularWordCountSearchForm) collectionField.getSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
                data = eventClientService.searchPopularWordCounts(searchForm);
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (PopularWordCountDTO dto : data.getList()) {
                        date = dto.getSearchLocalDate();
                        // Each record gets the DTO id, a searchDate taken from getSearchLocalDate,
                        // and the deviceType property.
                        collectionRecord = new CollectionRecord()
                                .addIdField(dto.getId())
                                .addField("searchDate", date)
                                .addFields(dto, "deviceType");
                        collectionField.addRecord(collectionRecord);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
            default:
                break;
        }

        // Runs for every property name. A successful search with 3 of 25 rows on page 2 leaves
        // page 2 and total count 25 here; any other outcome leaves 0 and 0.
        SearchForm fieldSearchForm = collectionField.getSearchForm();
        fieldSearchForm.setPage(page);
        fieldSearchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(fieldSearchForm);

        return ExtensionResultStatusType.HANDLED;
    }
}
