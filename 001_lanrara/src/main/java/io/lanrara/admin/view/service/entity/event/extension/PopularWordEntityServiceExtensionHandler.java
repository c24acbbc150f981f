/*
 * Fills the popularWordCounts collection shown on the popular word admin entity. The field's
 * search form is given the current request's tenant alias and sent to the event service. Each
 * returned count becomes a record with its id, search date, device type and hitting count. The
 * page and total from the response are then written back onto the field's search form so the pager
 * matches the rows.
 */
package io.lanrara.admin.view.service.entity.event.extension;

import io.lanrara.admin.view.service.entity.ProfilePresentationService;
import io.lanrara.admin.view.service.entity.event.PopularWordEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractProfileServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.SubscriberClientService;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.search.data.PopularWordCountDTO;
import io.lanrara.event.search.data.PopularWordCountSearchForm;

import java.time.LocalDate;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager",
                          priority = 100)
public class PopularWordEntityServiceExtensionHandler extends AbstractProfileServiceExtensionHandler {

    /**
     * Client used to search popular word counts in the event module.
     */
    protected final EventClientService eventClientService;

    public PopularWordEntityServiceExtensionHandler(EventClientService eventClientService,
                                                    @Qualifier("rcmSubscriberClientService") SubscriberClientService subscriberClientService,
                                                    @Autowired(required = false) ProfilePresentationService profilePresentationService,
                                                    @Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager) {
        super(subscriberClientService, profilePresentationService, moduleManager);
        this.eventClientService = eventClientService;
    }

    @Override
    protected Class<?> getAssignableClass() {
        // Ties this handler to the popular word entity class.
        return PopularWordEntityService.ENTITY_CLASS;
    }

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // These stay 0 for an unknown property name, an error or an empty result, so the pager
        // then shows no pages and no rows.
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "popularWordCounts":
                // Assumes the collection field was built with a PopularWordCountSearchForm; any
                // other form type throws ClassCastException.
                PopularWordCountSearchForm searchForm = (PopularWordCountSearchForm) collectionField.getSearchForm();
                // fetch the records from the event module server
                searchForm = (PopularWordCountSearchForm) searchForm.withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());

                // Links the collection to its parent popular word, so rows belong to that word.
                collectionField.setParentId(searchForm.getPopularWordId());

                ResponseListWrapper<PopularWordCountDTO, PopularWordCountSearchForm> data
                        = this.eventClientService.searchPopularWordCounts(searchForm);

                // Records and paging are only taken from a successful, non-empty list.
                if (!data.isError()
                    && data.getList() != null
                    && CollectionUtils.isNotEmpty(data.getList())) {
                    for (PopularWordCountDTO dto : data.getList()) {
                        // The getter is named searchLocalDate but the column is searchDate, so the
                        // date is added by explicit name instead of copied by property.
                        LocalDate date = dto.getSearchLocalDate();
                        // deviceType and hittingCount are copied from the DTO by property name, so
                        // those getters must exist on the DTO.
                        CollectionRecord record = new CollectionRecord().addIdField(dto.getId())
                                                                        .addField("searchDate",
                                                                                  date)
                                                                        .addFields(dto
                                                                                , "deviceType",
                                                                                   "hittingCount");
                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
        }
        // Paging goes onto the field's current form and is stored back; for example page 2 and
        // total 45 from the response show as page 2 of 45 rows.
        FieldsSearchForm searchForm2 = collectionField.getSearchForm();
        searchForm2.setPage(page);
        searchForm2.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm2);

        // HANDLED is returned for every property name, matched or not.
        return ExtensionResultStatusType.HANDLED;
    }
}
