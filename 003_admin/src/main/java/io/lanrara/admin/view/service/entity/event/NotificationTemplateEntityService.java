/*
 * Lists, views, creates, updates, deletes and validates notification templates, delegating each
 * operation to EventClientService. collectEntityListData turns the search results into list
 * records. getViewEntityForm loads a single template by id into a fresh form. createEntity and
 * updateEntity both copy form values into a template request through setFormValues. removeEntity
 * deletes top-level templates by id and hands other collections to the base class.
 * validateStepForm adds a duplicate check on the tenant, notification type and template type on
 * top of the base step validation.
 */
package io.lanrara.admin.view.service.entity.event;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.asset.template.data.DeleteTemplateForm;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.notification.data.AbstractNotificationTemplateForm;
import io.lanrara.event.notification.data.CheckDuplicateNotificationForm;
import io.lanrara.event.notification.data.CreateNotificationTemplateForm;
import io.lanrara.event.notification.data.NotificationTemplateDTO;
import io.lanrara.event.notification.data.NotificationTemplateSearchForm;
import io.lanrara.event.notification.data.UpdateNotificationTemplateForm;
import io.lanrara.event.notification.service.type.NotificationTemplateType;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class NotificationTemplateEntityService extends AbstractAdminEntityService<NotificationTemplateSearchForm> {

  protected final EventClientService eventClientService;

  @Override
  public Class<?> getMetadataEntityClass() {
    return NotificationTemplateDTO.class;
  }

  @Override
  public NotificationTemplateSearchForm initializeSearchForm() {
    return new NotificationTemplateSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.NOTIFICATION_TEMPLATE;
  }

  @Override
  public EntityList collectEntityListData(final EntityList entityList) {
    // Times two phases, the fetch and the record building, and prints them only on the success
    // path. On an error return the first phase is never stopped or printed.
    StopWatch stopWatch = new StopWatch();
    stopWatch.start("데이터 조회");
    // The cast relies on the list carrying a NotificationTemplateSearchForm, the type
    // initializeSearchForm produces.
    NotificationTemplateSearchForm searchForm = (NotificationTemplateSearchForm) entityList.getSearchForm();
    ResponseListWrapper<NotificationTemplateDTO, NotificationTemplateSearchForm> list = this.eventClientService.searchTemplates(searchForm);
    if (list.isError()) {
      return entityList.withError(list.getError().getMessage());
    } else {
      stopWatch.stop();
      stopWatch.start("리스트 CollectionRecord 생성");
      // The search form returned with the results and the total count are set before any record is
      // added. An empty result list leaves the list with only these set.
      entityList.setSearchForm(list.getSearchForm());
      entityList.withTotalCount(list.getTotalCount());
      if (CollectionUtils.isNotEmpty(list.getList())) {
        CollectionRecord record;
        for (NotificationTemplateDTO dto : list.getList()) {
          // Each record takes just five properties from the DTO: id, name, notificationType,
          // notificationTemplateType and createdAt.
          record = new CollectionRecord().addFields(dto, new String[]{"id", "name", "notificationType", "notificationTemplateType", "createdAt"});
          entityList.addRecord(record);
        }
      }

      stopWatch.stop();
      StopWatchUtil.print(stopWatch);
      return entityList;
    }
  }

  @Override
  public EntityForm getViewEntityForm(final EntityForm presetEntityForm, final Object id) {
    EntityForm entityForm;
    // Without an id there is nothing to load, so the result is an error form with a fixed message.
    // Otherwise the id is converted with NumberUtil.getLong.
    if (id != null) {
      ResponseWrapper<NotificationTemplateDTO> response = this.eventClientService.getNotificationTemplate(NumberUtil.getLong(id));
      if (response.isError()) {
        return new EntityForm().withError(response.getError().getMessage());
      }

      NotificationTemplateDTO dto = response.getData();
      // A fresh form is filled from the loaded DTO, so each view starts from clean field values.
      entityForm = this.getFreshEntityForm();
      entityForm.setFieldValues(dto);
    } else {
      entityForm = new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    return entityForm;
  }

  @Override
  public EntityOperationResult removeEntity(final CollectionField<?> collectionField, final List<String> ids) {
    EntityOperationResult result = new EntityOperationResult();
    if (CollectionUtils.isNotEmpty(ids)) {
      // A null collection field or an EntityList means deletion from the top-level template list.
      // Any other collection is a nested collection removed by the base class's
      // removeSubCollectionRecords.
      if (collectionField == null || collectionField instanceof EntityList) {
        // Long.valueOf throws NumberFormatException on a non-numeric id, before any delete request
        // is sent.
        List<Long> templateIds = ids.stream().map(Long::valueOf).collect(Collectors.toList());
        DeleteTemplateForm form = new DeleteTemplateForm()
          .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
          .addIds(templateIds.toArray(new Long[0]));
        ResponseWrapper<Boolean> response = this.eventClientService.deleteNotificationTemplates(form);
        if (response.isError()) {
          result.setError(response.getError());
        }
      } else {
        result = this.removeSubCollectionRecords(collectionField, ids);
      }
    } else {
      // A null or empty id list never reaches the service; it returns an error with status 400.
      result.setError(new ErrorDTO("삭제할 템플릿 정보를 찾을 수 없습니다.", 400));
    }

    return result;
  }

  @Override
  public EntityOperationResult updateEntity(final EntityForm entityForm) {
    // The id comes from the form's origin value for "id"; a successful result echoes that id.
    Long id = NumberUtil.getLong(entityForm.getOriginFieldValue("id"));
    UpdateNotificationTemplateForm form = new UpdateNotificationTemplateForm().withId(id);
    this.setFormValues(entityForm, form);
    ResponseWrapper<Boolean> response = this.eventClientService.updateNotificationTemplate(form);
    return response.isError() ? new EntityOperationResult().withError(response.getError()) : new EntityOperationResult().withId(id);
  }

  /**
   * Shared by create and update, so both send the same set of fields. The enum fields are resolved
   * from their string values through EnumTypeUtil, and the attributes come from the "attributes"
   * field, which must be an InlineMapField for the cast to succeed.
   */
  protected void setFormValues(final EntityFieldForm entityForm, final AbstractNotificationTemplateForm form) {
    InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
    form.setName(entityForm.getFieldValue("name"));
    form.setExternalId(entityForm.getFieldValue("externalId"));
    form.setCustomAlias(entityForm.getFieldValue("customAlias"));
    form.setDescription(entityForm.getFieldValue("description"));
    form.setTitle(entityForm.getFieldValue("title"));
    form.setSourceCode(entityForm.getFieldValue("sourceCode"));
    form.setNotificationType(EnumTypeUtil.getEnumType(NotificationType.class, entityForm.getFieldValue("notificationType")));
    form.setNotificationTemplateType(EnumTypeUtil.getEnumType(NotificationTemplateType.class, entityForm.getFieldValue("notificationTemplateType")));
    form.setAttributes(attributes.getSimpleMapValue());
  }

  @Override
  public EntityOperationResult createEntity(final EntityCreateForm entityCreateForm) {
    // Only creation sets the tenant alias on the request. On success, the result id is taken from
    // the DTO the service returns.
    CreateNotificationTemplateForm form = new CreateNotificationTemplateForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    this.setFormValues(entityCreateForm, form);
    ResponseWrapper<NotificationTemplateDTO> response = this.eventClientService.createNotificationTemplate(form);
    EntityOperationResult result = new EntityOperationResult();
    if (response.isError()) {
      result.setError(response.getError());
    } else {
      result.setId(response.getData().getId());
    }

    return result;
  }

  @Override
  public ValidationError validateStepForm(final EntityCreateForm entityForm, final int currentOrder) {
    // Base validation runs first; the duplicate check is attempted only when it reports no error.
    ValidationError error = super.validateStepForm(entityForm, currentOrder);
    if (!error.isError()) {
      List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
      String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
      NotificationType notificationType = null;
      NotificationTemplateType notificationTemplateType = null;

      // Only fields belonging to the current step are inspected, so the duplicate check runs only
      // on a step that contains both notificationType and notificationTemplateType.
      for (String propertyName : fieldNames) {
        if (propertyName.equals("notificationType")) {
          notificationType = EnumTypeUtil.getEnumType(NotificationType.class, entityForm.getFieldValue("notificationType"));
        }

        if (propertyName.equals("notificationTemplateType")) {
          notificationTemplateType = EnumTypeUtil.getEnumType(NotificationTemplateType.class, entityForm.getFieldValue("notificationTemplateType"));
        }
      }

      // only one template per tenant, notification type and template type
      if (tenantAlias != null && notificationType != null && notificationTemplateType != null) {
        // A service error is treated the same as a duplicate, so either one blocks the step with a
        // message key on the notificationType field.
        CheckDuplicateNotificationForm form = new CheckDuplicateNotificationForm().withTenantAlias(tenantAlias).withNotificationType(notificationType).withNotificationTemplateType(notificationTemplateType);
        ResponseWrapper<Boolean> response = this.eventClientService.checkDuplicates(form);
        if (response.isError() || BooleanUtils.isTrue(response.getData())) {
          error.error("notificationType", new String[]{"error.message.event.notification.template.duplicated"});
        }
      }
    }

    return error;
  }

  public NotificationTemplateEntityService(final EventClientService eventClientService) {
    this.eventClientService = eventClientService;
  }
}
