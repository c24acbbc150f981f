/*
 * Supplies the reports collection on the report summary admin entity and the detail form opened
 * for one report. The list path sends the field's search form, tagged with the request's tenant
 * alias, to the event service. It turns each report into a row, replacing the user id with the
 * user's name, and writes paging back onto the field. The detail path builds an empty create form
 * from the target entity's metadata. It loads the report by id and fills its reason fields,
 * formatted timestamps and user name.
 */
package io.lanrara.admin.view.service.entity.event.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.ProfilePresentationService;
import io.lanrara.admin.view.service.entity.event.ReportSummaryEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractProfileServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.SubscriberClientService;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.report.data.ReportDTO;
import io.lanrara.event.report.data.ReportSearchForm;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager",
                          priority = 100)
public class ReportSummaryEntityServiceExtensionHandler extends AbstractProfileServiceExtensionHandler {

    /**
     * Event module client used both to search reports and to fetch a single report.
     */
    protected final EventClientService eventClientService;

    public ReportSummaryEntityServiceExtensionHandler(@Qualifier("rcmSubscriberClientService") SubscriberClientService subscriberClientService,
                                                      @Autowired(required = false) ProfilePresentationService profilePresentationService,
                                                      @Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager,
                                                      @Qualifier("rcmEventClientService") EventClientService eventClientService) {
        super(subscriberClientService, profilePresentationService, moduleManager);
        this.eventClientService = eventClientService;
    }

    @Override
    protected Class<?> getAssignableClass() {
        return ReportSummaryEntityService.ENTITY_CLASS;
    }

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // Stay 0 unless a successful non-empty search sets them; unknown properties therefore
        // report an empty page.
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "reports":
                // The collection field must carry a ReportSearchForm here, otherwise the cast
                // throws ClassCastException.
                ReportSearchForm searchForm = (ReportSearchForm) collectionField.getSearchForm();
                // fetch the records from the event module server
                searchForm = (ReportSearchForm) searchForm.withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
                ResponseListWrapper<ReportDTO, ReportSearchForm> data = this.eventClientService.searchReports(searchForm);
                if (!data.isError()
                    && data.getList() != null
                    && CollectionUtils.isNotEmpty(data.getList())) {
                    for (ReportDTO dto : data.getList()) {
                        // The three reason properties are copied from the DTO by name; the id
                        // becomes the record id used later as recordId.
                        CollectionRecord record = new CollectionRecord().addIdField(dto.getId())
                                                                        .addFields(dto, "reasonCategory", "reason", "reasonDetail");

                        // One user lookup runs per row, so a page of 20 reports makes 20 lookups.
                        User user = UserServiceHelper.getUserData(dto.getUserId());
                        // The userId column shows the user's name, not the numeric id.
                        record.addField("userId", user.getName());

                        collectionField.addRecord(record);
                    }
                    // Paging is taken from the response only when rows were added.
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
        }
        // Writes page and total back onto the field's own form, for example page 0 of 7 reports.
        FieldsSearchForm searchForm2 = collectionField.getSearchForm();
        searchForm2.setPage(page);
        searchForm2.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm2);

        // HANDLED is returned even for property names not listed in the switch.
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        // Chooses which sub-entity to load; only reports is filled below.
        String propertyName = collectionField.getPropertyName();

        // Metadata comes from the collection's target entity; when it cannot be analyzed no form
        // is returned.
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        if (metadata != null) {
            EntityCreateForm form = metadata.getEntityCreateForm();
            // The id is set before the null check, so a null recordId yields an empty form with a
            // null id.
            form.setFieldValue("id", recordId);
            if (recordId != null) {
                switch (propertyName) {
                    case "reports":
                        // recordId must be numeric; Long.valueOf throws NumberFormatException
                        // otherwise.
                        ResponseWrapper<ReportDTO> response = eventClientService.findReport(TenantHelper.getTenantAliasFromWebRequestContext(),
                                                                                            Long.valueOf(recordId));
                        // On an error or missing report the form is still returned with only its
                        // id set.
                        if (!response.isError() && response.getData() != null) {
                            ReportDTO dto = response.getData();

                            form.setFieldValues(dto, "reasonCategory", "reason", "reasonDetail");
                            // Both timestamps go through getTimeAgo with the yyyy-MM-dd HH:mm:ss
                            // pattern before display.
                            form.setFieldValue("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                            form.setFieldValue("updatedAt", LocalDateTimeUtil.getTimeAgo(dto.getUpdatedAt(), null, "yyyy-MM-dd HH:mm:ss"));

                            User user = UserServiceHelper.getUserData(dto.getUserId());
                            // As in the list, the userId field holds the user's name.
                            form.setFieldValue("userId", user.getName());
                        }
                        break;
                }
            }
            // Returned for any property name once metadata exists; only reports gets data filled
            // in.
            return form;
        }
        // Reached only when the metadata analysis yields null.
        return null;
    }
}
