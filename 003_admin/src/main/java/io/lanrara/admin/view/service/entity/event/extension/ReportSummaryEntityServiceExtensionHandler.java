/*
 * Serves the reports sub-collection of report summary entities, and the form for viewing one
 * report from it. Both use the event client with the current request's tenant alias. The handler
 * applies to ReportSummaryEntityService.ENTITY_CLASS and is registered with the admin entity
 * service extension manager at priority 100. In both the list rows and the detail form, the userId
 * field shows the reporting user's name, looked up with UserServiceHelper, instead of the raw id.
 */
package io.lanrara.admin.view.service.entity.event.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.event.ReportSummaryEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractProfileServiceExtensionHandler;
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
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.report.data.ReportDTO;
import io.lanrara.event.report.data.ReportSearchForm;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 100)
public class ReportSummaryEntityServiceExtensionHandler extends AbstractProfileServiceExtensionHandler {
    @Resource
    protected EventClientService eventClientService;

    protected Class<?> getAssignableClass() {
        return ReportSummaryEntityService.ENTITY_CLASS;
    }

    /**
     * Only "reports" loads data. For other names, errors or empty results, no records are added
     * and paging is reset to page 0 with total count 0, yet HANDLED is returned.
     */
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        ResponseListWrapper<ReportDTO, ReportSearchForm> data;
        CollectionRecord collectionRecord;
        ReportSearchForm searchForm;
        int page = 0, totalCount = 0;

        switch (propertyName) {
            case "reports":
                searchForm = (ReportSearchForm) collectionField.getSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
                // The collection's parent id is converted with NumberUtil.getLong and set as the
                // report summary id, so only reports of that summary are searched.
                searchForm.setReportSummaryId(NumberUtil.getLong(collectionField.getParentId()));
                data = eventClientService.searchReports(searchForm);
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (ReportDTO dto : data.getList()) {
                        collectionRecord = new CollectionRecord()
                                .addIdField(dto.getId())
                                .addFields(dto, "reasonCategory", "reason", "reasonDetail");
                        // A user is looked up for every row, and the userId column is given that
                        // user's name.
                        User user = UserServiceHelper.getUserData(dto.getUserId());
                        collectionRecord.addField("userId", user.getName());
                        collectionField.addRecord(collectionRecord);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
            default:
                break;
        }

        SearchForm fieldSearchForm = collectionField.getSearchForm();
        fieldSearchForm.setPage(page);
        fieldSearchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(fieldSearchForm);

        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Builds a create form from the target entity's metadata, or returns null when no metadata is
     * found. The id field is set even for a null recordId, which returns an otherwise unfilled
     * form. With an id and the "reports" property, the report is fetched and its fields are copied
     * in.
     */
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        if (metadata != null) {
            EntityCreateForm form = metadata.getEntityCreateForm();
            form.setFieldValue("id", recordId);
            if (recordId != null) {
                ReportDTO dto;
                ResponseWrapper<ReportDTO> response;
                switch (propertyName) {
                    case "reports":
                        // recordId is parsed with Long.valueOf, which throws NumberFormatException
                        // for non-numeric text.
                        response = eventClientService.findReport(TenantHelper.getTenantAliasFromWebRequestContext(), Long.valueOf(recordId));
                        if (!response.isError() && response.getData() != null) {
                            dto = response.getData();
                            form.setFieldValues(dto, "reasonCategory", "reason", "reasonDetail");
                            // Timestamps are stored as the text that LocalDateTimeUtil.getTimeAgo
                            // returns, called with the pattern yyyy-MM-dd HH:mm:ss, not as date
                            // values.
                            form.setFieldValue("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                            form.setFieldValue("updatedAt", LocalDateTimeUtil.getTimeAgo(dto.getUpdatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                            User user = UserServiceHelper.getUserData(dto.getUserId());
                            form.setFieldValue("userId", user.getName());
                        }
                        break;
                    default:
                        break;
                }
            }
            // The form is returned even when the lookup failed or the property is not recognised;
            // in that case only the id field is set.
            return form;
        }
        return null;
    }
}
