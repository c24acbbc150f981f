/*
 * Backs the admin screens for report summaries, which are mostly read-only: a paged list, a detail
 * view with the summary's reports, and an active-status toggle. List and detail data come from
 * EventClientService, always using the tenant alias of the current web request.
 * getMetadataEntityClass supplies ReportSummaryDTO, while overrideEntityMetadata supplies metadata
 * derived from the nested PresentationClass, whose annotations fix the field order, header
 * columns, tabs and which fields can be edited. Dates are turned into display strings through
 * LocalDateTimeUtil.getTimeAgo with one fixed pattern. The create, update and remove hooks make no
 * remote call and return null.
 */
package io.lanrara.admin.view.service.entity.event;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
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
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.presentation.type.MainActionType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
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

import javax.annotation.Resource;

import lombok.val;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class ReportSummaryEntityService
  extends AbstractAdminEntityService<ReportSummarySearchForm> {
  /**
   * Injected by bean name, so it resolves to the client bean registered under that name.
   */
  @Resource(name = "rcmEventClientService")
  protected EventClientService eventClientService;

  /**
   * Returned by getMetadataEntityClass.
   */
  public static final Class ENTITY_CLASS = ReportSummaryDTO.class;

  @Override
  public Class<?> getMetadataEntityClass() {
    return ENTITY_CLASS;
  }

  @Override
  public ReportSummarySearchForm initializeSearchForm() {
    // The tenant alias is read from the current web request each time a form is created.
    return new ReportSummarySearchForm().withTenantAlias(getTenantAlias());
  }

  @Override
  public SectionType getSectionType() {
    // Resolves the section by name, so the string must match a SectionType constant name.
    return EnumTypeUtil.getEnumType(SectionType.class, "REPORT_SUMMARY");
  }

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    StopWatch stopWatch = new StopWatch();
    stopWatch.start("데이터 조회");
    // The cast assumes the list was built with this service's search form type.
    val searchForm = (ReportSummarySearchForm) entityList.getSearchForm();
    ResponseListWrapper<ReportSummaryDTO, ReportSummarySearchForm> data =
      eventClientService.searchReportSummaries(searchForm);
    // An error return leaves the first stopwatch task open, so no timing is printed for a failed
    // search.
    if (data.isError()) return entityList.withError(data.getError().getMessage());
    stopWatch.stop();

    stopWatch.start("리스트 CollectionRecord 생성");
    // The returned form replaces the caller's, so the page shows the form as the remote side sent
    // it back.
    entityList.setSearchForm(data.getSearchForm());
    entityList.withTotalCount(data.getTotalCount());
    if (CollectionUtils.isNotEmpty(data.getList())) {
      for (ReportSummaryDTO dto : data.getList()) {
        // Each row gets the id, four properties copied from the DTO, active as a boolean and
        // createdAt as a formatted string, using the same pattern as the detail view.
        CollectionRecord record = new CollectionRecord().addIdField(dto.getId()).addFields(dto,
          "targetType", "targetId", "targetUrl", "title"
        ).addField("active", dto.isActive()).addField("createdAt",
          LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss")
        );
        // Report count is added as a separately built GeneralField, with its value turned into a
        // string through String.valueOf.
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
  public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
    if (id != null) {
      // The id is converted to Long and sent together with the request's tenant alias.
      ResponseWrapper<ReportSummaryDTO> response =
        eventClientService.findReportSummary(getTenantAlias(),
          NumberUtil.getLong(id)
        );
      if (response.isError())
        return new EntityForm().withError(response.getError().getMessage());
      val dto = response.getData();
      // The view always starts from a fresh form; any preset form passed in is not used.
      EntityForm entityForm = getFreshEntityForm();
      entityForm.setFieldValues(dto, "targetType", "targetId", "targetUrl", "title", "content",
        "targetId"
      );
      // Active is stored as the string "true" or "false".
      entityForm.setFieldValue("active", String.valueOf(dto.isActive()));
      // Created and updated times use the same formatting call and pattern as the list rows.
      entityForm.setFieldValue("createdAt",
        LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss")
      );
      entityForm.setFieldValue("updatedAt",
        LocalDateTimeUtil.getTimeAgo(dto.getUpdatedAt(), null, "yyyy-MM-dd HH:mm:ss")
      );
      // Relies on the reports collection declared in PresentationClass being present in the fresh
      // form; a missing entry would make the next line throw.
      val reports = (CollectionField) entityForm.getFields().get("reports");
      // The parent id ties the reports collection to this summary, and its search form pages ten
      // at a time; that search form carries no tenant alias.
      reports.setParentId(dto.getId());
      reports.setSearchForm(new ReportSearchForm().withPageSize(10));
      // Stores the same collection instance back under its key.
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
  protected EntityOperationResult removeEntity(CollectionField<?> collectionField,
                                               List<String> ids) {
    return null;
  }

  /**
   * Every tenant-scoped call and form in this service gets its alias through this helper.
   */
  private String getTenantAlias() {
    return TenantHelper.getTenantAliasFromWebRequestContext();
  }

  /**
   * Form and list layout for this service come from PresentationClass.
   */
  @Override
  protected EntityMetadata overrideEntityMetadata() {
    return EntityMetadataAnalyzer.analyze(PresentationClass.class);
  }

  @Override
  protected EntityOperationResult updateEntity(EntityForm entityForm) {
    return null;
  }

  /**
   * Shows targetType as the record header, turns off delete-all and the main actions, and offers
   * only save and delete on the form.
   */
  @AdminEntity(
    name = "ReportSummary",
    headerProperty = "targetType",
    activeHistory = true,
    supportDeleteAll = false,
    overrideMainActions = MainActionType.NONE,
    overrideEntityFormActions = {
      FormActionType.SAVE,
      FormActionType.DELETE
    }
  )
  public static class PresentationClass extends PresentationAuditClass {
    // The id is the first header column and can be neither searched nor sorted.
    @AdminField(
      name = "ID",
      order = 1,
      fieldType = PresentationFieldType.ID,
      headerField = @HeaderField(order = 1, searchable = false, sortable = false)
    )
    protected Long id;

    // A read-only enumeration resolved from ReportTargetType and shown as a header column.
    @AdminField(
      name = "ReportSummary_TargetType",
      headerField = @HeaderField(order = 100),
      helpText = "ReportSummary_TargetType_HelpText",
      fieldType = PresentationFieldType.ENUMERATION,
      enumeration = @Enumeration(enumType = "io.lanrara.event.report.service.type.ReportTargetType"),
      order = 100,
      readOnly = true
    )
    protected ReportTargetType targetType;

    // Has no header field, so it appears only on the detail form, read-only.
    @AdminField(
      name = "ReportSummary_TargetId",
      helpText = "ReportSummary_TargetId_HelpText",
      fieldType = PresentationFieldType.STRING,
      order = 200,
      readOnly = true
    )
    protected String targetId;

    @AdminField(
      name = "ReportSummary_TargetUrl",
      headerField = @HeaderField(order = 300),
      helpText = "ReportSummary_TargetUrl_HelpText",
      fieldType = PresentationFieldType.STRING,
      order = 300,
      readOnly = true
    )
    protected String targetUrl;

    @AdminField(
      name = "ReportSummary_Title",
      headerField = @HeaderField(order = 400),
      helpText = "ReportSummary_Title_HelpText",
      fieldType = PresentationFieldType.STRING,
      order = 400,
      readOnly = true
    )
    protected String title;

    // Rendered as HTML on the detail form only, read-only.
    @AdminField(
      name = "ReportSummary_Content",
      helpText = "ReportSummary_Content_HelpText",
      fieldType = PresentationFieldType.HTML,
      order = 500,
      readOnly = true
    )
    protected String content;

    // A read-only header column, marked VIEW_HIDDEN on the detail form.
    @AdminField(
      name = "ReportSummary_ReportCount",
      helpText = "ReportSummary_ReportCount_HelpText",
      headerField = @HeaderField(order = 600),
      fieldType = PresentationFieldType.INTEGER,
      modifiableType = ModifiableType.VIEW_HIDDEN,
      order = 600,
      readOnly = true
    )
    protected Integer reportCount;

    // Filled by getViewEntityForm with the summary's reports, ten per page, on the REPORT tab;
    // MODIFY_ONLY with entity-form add type.
    @AdminCollectionField(
      name = "ReportSummary_Reports",
      order = 700,
      targetEntity = "io.lanrara.event.report.data.ReportDTO",
      operationType = CollectionFieldOperationType.MODIFY_ONLY,
      tab = @ViewTab(type = TabEnumType.REPORT),
      addType = CollectionFieldAddType.ENTITY_FORM
    )
    protected List<ReportDTO> reports = new ArrayList<>();

    // The only field here not marked read-only; it sits on the STATUS tab, can only be changed on
    // an existing record and is the last header column.
    @AdminField(
      name = "ReportSummary_Active",
      modifiableType = ModifiableType.MODIFY_ONLY,
      fieldType = PresentationFieldType.BOOLEAN,
      order = 1000,
      tab = @ViewTab(type = TabEnumType.STATUS),
      headerField = @HeaderField(order = 10000)
    )
    protected boolean active;
  }

  /**
   * On failure the remote error is returned; otherwise the result echoes the given id, and the
   * Boolean payload is not inspected.
   */
  @Override
  public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
    ResponseWrapper<Boolean> response =
      eventClientService.changeReportSummaryActiveStatus(entityId, active);
    if (response.isError()) return new EntityOperationResult().withError(response.getError());
    return new EntityOperationResult().withId(entityId);
  }
}
