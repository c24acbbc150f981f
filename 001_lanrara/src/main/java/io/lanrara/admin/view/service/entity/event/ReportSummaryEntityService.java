/*
 * Backs the admin screen for report summaries: a paged list and a detail view, both filled by
 * calls to the event client service for the tenant read from the current web request.
 * collectEntityListData sends the search form to the client and turns each returned summary into a
 * list record. getViewEntityForm loads one summary by id into a form built from PresentationClass
 * metadata, then binds the form's reports collection to that summary's id. changeActiveStatus
 * forwards an active-flag change to the same client and returns the id on success.
 */
package io.lanrara.admin.view.service.entity.event;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.report.data.ReportDTO;
import io.lanrara.event.report.data.ReportSearchForm;
import io.lanrara.event.report.data.ReportSummaryDTO;
import io.lanrara.event.report.data.ReportSummarySearchForm;
import io.lanrara.event.report.service.type.ReportTargetType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class ReportSummaryEntityService extends AbstractAdminEntityService<ReportSummarySearchForm> {

    protected final EventClientService eventClientService;

    public ReportSummaryEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                      @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                      @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                      @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager,
                                      @Qualifier("rcmEventClientService") EventClientService eventClientService) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.eventClientService = eventClientService;
    }


    @Override
    public ReportSummarySearchForm initializeSearchForm() {
        // The search form carries the tenant alias, so searchReportSummaries is scoped to the
        // tenant of the current request.
        return new ReportSummarySearchForm().withTenantAlias(getTenantAlias());
    }

    /**
     * The DTO class is reported as the metadata entity class, while the field layout itself comes
     * from PresentationClass through overrideEntityMetadata.
     */
    public static final Class ENTITY_CLASS = ReportSummaryDTO.class;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public SectionType getSectionType() {
        // The section is resolved by the name "REPORT_SUMMARY", so a SectionType constant must
        // carry exactly that name.
        return EnumTypeUtil.getEnumType(SectionType.class, "REPORT_SUMMARY");
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times two phases, the remote query and the record building, and prints both through
        // StopWatchUtil at the end; the error return below exits before anything is printed.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        ReportSummarySearchForm searchForm = (ReportSummarySearchForm) entityList.getSearchForm();
        ResponseListWrapper<ReportSummaryDTO, ReportSummarySearchForm> data = this.eventClientService.searchReportSummaries(searchForm);
        // On a failed search the list comes back with only the error message and no records.
        if(data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }

        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");
        // The search form returned with the data replaces the one sent, so the list keeps whatever
        // the service sent back alongside the page.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        // A null or empty page adds no records, but the total count set above still applies.
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (ReportSummaryDTO dto : data.getList()) {
                // Each record gets the id, four properties copied from the DTO by name, the active
                // flag, and createdAt rendered by getTimeAgo with the given pattern.
                CollectionRecord record = new CollectionRecord().addIdField(dto.getId())
                        .addFields(dto, "targetType", "targetId", "targetUrl", "title")
                        .addField("active", dto.isActive())
                        .addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                // reportCount is added as a separately built GeneralField holding the count
                // converted to a string.
                GeneralField reportCount = new GeneralField().withPropertyName("reportCount");
                reportCount.setValue(String.valueOf(dto.getReportCount()));
                record.addField(reportCount);
                entityList.addRecord(record);
            }
        }

        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata() {
        return EntityMetadataAnalyzer.analyze(PresentationClass.class);
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // A null id skips the lookup and falls through to the error form at the end.
        if(id != null) {
            // The id arrives as an Object and is converted with NumberUtil.getLong, so a string id
            // "42" looks up summary 42.
            ResponseWrapper<ReportSummaryDTO> response = this.eventClientService.findReportSummary(getTenantAlias(), NumberUtil.getLong(id));
            if(response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }

            ReportSummaryDTO dto = response.getData();
            // The fresh form already holds the fields derived from PresentationClass, which the
            // calls below fill by property name.
            EntityForm entityForm = getFreshEntityForm();

            entityForm.setFieldValues(dto, "targetType", "targetId", "targetUrl", "title", "content", "targetId");
            entityForm.setFieldValue("active", String.valueOf(dto.isActive()));
            entityForm.setFieldValue("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
            entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.getTimeAgo(dto.getUpdatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
            // The "reports" field exists because PresentationClass.reports carries the collection
            // annotation; giving it the summary id as parent and a page size of 10 ties the
            // collection to this summary.
            CollectionField reports = (CollectionField) entityForm.getFields().get("reports");
            reports.setParentId(dto.getId());
            reports.setSearchForm(new ReportSearchForm().withPageSize(10));
            entityForm.getFields().put("reports", reports);
            return entityForm;
        }

        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        return null;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        return null;
    }

    private String getTenantAlias() {
        return TenantHelper.getTenantAliasFromWebRequestContext();
    }

    /**
     * Metadata source for this screen: each field becomes a form field of the same name, and
     * reports is declared as a modify-only ReportDTO collection on the REPORT tab at order 700,
     * added through an entity form.
     */
    public static class PresentationClass extends AbstractAdminEntityService.PresentationAuditClass {
        protected Long id;
        protected ReportTargetType targetType;
        protected String targetId;
        protected String targetUrl;
        protected String title;
        protected String content;
        protected Integer reportCount;
        @AdminCollectionField(
                name = "ReportSummary_Reports",
                order = 700,
                targetEntity = "io.lanrara.event.report.data.ReportDTO",
                operationType = CollectionFieldOperationType.MODIFY_ONLY,
                tab = @ViewTab(type = TabEnumType.REPORT),
                addType = CollectionFieldAddType.ENTITY_FORM
        )
        protected List<ReportDTO> reports = new ArrayList<>();
        protected boolean active;
    }

    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        // The entity id is passed to the client as the string received, without conversion.
        ResponseWrapper<Boolean> response = eventClientService.changeReportSummaryActiveStatus(entityId, active);
        if(response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }

        // A successful change returns a result carrying only the id.
        return new EntityOperationResult().withId(entityId);
    }
}
