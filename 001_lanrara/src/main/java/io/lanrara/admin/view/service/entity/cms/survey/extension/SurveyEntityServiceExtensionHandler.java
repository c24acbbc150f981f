/*
 * Supplies survey item records to the admin survey form when the entity service extension manager
 * asks a handler for a collection property's records. getAssignableClass ties the handler to
 * SurveyEntityService.ENTITY_CLASS. getRecords fetches one page through SurveyClientService, turns
 * each DTO into a CollectionRecord, then writes the page and total count back onto the field's
 * search form.
 */
package io.lanrara.admin.view.service.entity.cms.survey.extension;

import io.lanrara.admin.view.service.entity.cms.survey.SurveyEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.cms.survey.data.SurveyItemRecordDTO;
import io.lanrara.cms.survey.data.SurveyItemRecordSearchForm;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.SurveyClientService;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 1000)
public class SurveyEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    protected final SurveyClientService surveyClientService;

    public SurveyEntityServiceExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager, SurveyClientService surveyClientService) {
        this.surveyClientService = surveyClientService;
    }

    @Override
    protected Class<?> getAssignableClass() {
        return SurveyEntityService.ENTITY_CLASS;
    }

    /**
     * Fills the "surveyItemRecords" collection of the survey form. Other properties (the rewards a
     * module adds) are left to other handlers.
     */
    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // Both stay 0 unless the search succeeds with a non-empty list, so an error or an empty
        // page still reports page 0 and a total count of 0 on the form.
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "surveyItemRecords":
                // The field's search form must be a SurveyItemRecordSearchForm here, or the cast
                // throws ClassCastException.
                SurveyItemRecordSearchForm searchForm = (SurveyItemRecordSearchForm) collectionField.getSearchForm();

                ResponseListWrapper<SurveyItemRecordDTO, SurveyItemRecordSearchForm> data = this.surveyClientService.searchSurveyItemRecords(searchForm);

                if ((!data.isError()) && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (SurveyItemRecordDTO dto : data.getList()) {
                        // Each record carries the DTO id plus the seven listed properties copied
                        // from the DTO; properties not named here do not appear in the collection.
                        CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getId())
                                .addFields(dto, "userId", "userName", "loginName", "name", "friendlyValue", "active", "createdAt");

                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
            // Any other property name is reported as NOT_HANDLED, and its field and search form
            // are left unchanged.
            default:
                return ExtensionResultStatusType.NOT_HANDLED;
        }

        // Reached only for surveyItemRecords: the paging result is copied back onto the search
        // form so the collection can show its position, for example page 2 of a 45-record search.
        FieldsSearchForm searchForm = (FieldsSearchForm) collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm((SearchForm) searchForm);

        return ExtensionResultStatusType.HANDLED;
    }

}
