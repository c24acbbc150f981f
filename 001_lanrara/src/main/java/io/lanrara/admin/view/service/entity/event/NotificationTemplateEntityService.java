/*
 * Backs the admin screens for notification templates, fetching and changing every template through
 * remote calls on EventClientService rather than a local repository. List and detail views turn
 * the returned DTOs into EntityList records and EntityForm values. Create and update both copy the
 * same form fields through setFormValues into different request forms. Step validation adds a
 * duplicate check against the remote service once a wizard step holds both the notification type
 * and the template type. The tenant alias for searches, creation, deletion and the duplicate check
 * is read from the current web request context.
 */
package io.lanrara.admin.view.service.entity.event;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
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
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.notification.data.AbstractNotificationTemplateForm;
import io.lanrara.notification.data.CheckDuplicateNotificationForm;
import io.lanrara.notification.data.CreateNotificationTemplateForm;
import io.lanrara.notification.data.DeleteTemplateForm;
import io.lanrara.notification.data.NotificationTemplateDTO;
import io.lanrara.notification.data.NotificationTemplateSearchForm;
import io.lanrara.notification.data.UpdateNotificationTemplateForm;
import io.lanrara.notification.service.type.NotificationTemplateType;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class NotificationTemplateEntityService extends AbstractAdminEntityService<NotificationTemplateSearchForm> {
    /**
     * Remote client for every read and write in this service; create, update, delete, search and
     * the duplicate check all go through it.
     */
    protected final EventClientService eventClientService;

    public NotificationTemplateEntityService(
            EventClientService eventClientService,
            @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
            @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
            @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
            @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.eventClientService = eventClientService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return NotificationTemplateDTO.class;
    }

    @Override
    public NotificationTemplateSearchForm initializeSearchForm() {
        // Each new search starts scoped to the tenant of the current request, so list results are
        // limited to that tenant.
        return new NotificationTemplateSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.NOTIFICATION_TEMPLATE;
    }


    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Two named phases are timed: the remote search and the building of records; the timings
        // are printed at the end.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        final NotificationTemplateSearchForm searchForm = entityList.getSearchForm();

        final ResponseListWrapper<NotificationTemplateDTO, NotificationTemplateSearchForm> list = eventClientService.searchTemplates(searchForm);
        // A failed search returns the list carrying only the error message, with no records and no
        // total count.
        if (list.isError()) {
            return entityList.withError(list.getError().getMessage());
        }
        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");
        // The search form comes from the response, so paging and filter state shown to the user is
        // what the server actually used.
        entityList.setSearchForm(list.getSearchForm());
        entityList.withTotalCount(list.getTotalCount());
        if (CollectionUtils.isNotEmpty(list.getList())) {
            for (NotificationTemplateDTO dto : list.getList()) {
                // Each row exposes exactly these five DTO properties as columns, regardless of any
                // header metadata.
                final CollectionRecord record = new CollectionRecord()
                        .addFields(dto, "id", "name", "notificationType", "notificationTemplateType", "createdAt");
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // A null id cannot be resolved to a template, so an error form is returned instead of
        // calling the service.
        if (id != null) {
            final ResponseWrapper<NotificationTemplateDTO> response = eventClientService.getNotificationTemplate(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            NotificationTemplateDTO dto = response.getData();
            // The detail form is always built from fresh metadata and then filled from the DTO;
            // the preset form passed in is not used here.
            final EntityForm entityForm = this.getFreshEntityForm();
            entityForm.setFieldValues(dto);
            return entityForm;
        } else {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // A null field or an EntityList means top-level templates are being deleted; any other
            // collection field is a sub-collection handled by the base class.
            if (collectionField == null || collectionField instanceof EntityList) {
                // Ids arrive as strings and are parsed with Long.valueOf, so a non-numeric id
                // throws NumberFormatException before any remote call.
                final List<Long> fieldIds = ids.stream().map(Long::valueOf).collect(Collectors.toList());
                final DeleteTemplateForm form = new DeleteTemplateForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                        .addIds(fieldIds.toArray(new Long[0]));
                final ResponseWrapper<Boolean> response = eventClientService.deleteNotificationTemplates(form);
                if (response.isError()) {
                    result.setError(response.getError());
                }
            } else {
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            // An empty or null id list is reported as a 400 error without contacting the service.
            result.setError(new ErrorDTO("삭제할 템플릿 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        // The id is taken from the originally loaded value, not the edited one, so the update
        // targets the record that was opened.
        final Long id = NumberUtil.getLong(entityForm.getOriginFieldValue("id"));
        final UpdateNotificationTemplateForm form = new UpdateNotificationTemplateForm().withId(id);
        this.setFormValues(entityForm, form);
        final ResponseWrapper<Boolean> response = eventClientService.updateNotificationTemplate(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(id);
    }

    /**
     * Shared by create and update: copies the editable fields from the admin form into either
     * request form, converting the two enum fields from their string values.
     */
    protected void setFormValues(EntityFieldForm entityForm, AbstractNotificationTemplateForm form) {
        // The form must contain an attributes field of type InlineMapField; its simple map value
        // becomes the template attributes.
        final InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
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
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // New templates are created under the tenant of the current request.
        final CreateNotificationTemplateForm form = new CreateNotificationTemplateForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        setFormValues(entityCreateForm, form);
        final ResponseWrapper<NotificationTemplateDTO> response = eventClientService.createNotificationTemplate(form);
        final EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            // On success the new template's id comes from the returned DTO, so the caller can
            // navigate to it.
            result.setId(response.getData().getId());
        }
        return result;
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // The base validation runs first; the duplicate check only runs when that found no error.
        final ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            final List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            final String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
            NotificationType notificationType = null;
            NotificationTemplateType notificationTemplateType = null;

            // Only fields belonging to the current step are inspected, so the enums stay null
            // until the step that holds them.
            for (String propertyName : fieldNames) {
                if (propertyName.equals("notificationType")) {
                    notificationType = EnumTypeUtil.getEnumType(NotificationType.class, entityForm.getFieldValue("notificationType"));
                }
                if (propertyName.equals("notificationTemplateType")) {
                    notificationTemplateType = EnumTypeUtil.getEnumType(NotificationTemplateType.class, entityForm.getFieldValue("notificationTemplateType"));
                }
            }

            // The remote check needs all three values; a step lacking either enum field skips it.
            // For example, a step with notificationType and notificationTemplateType both set,
            // under a known tenant, triggers one checkDuplicates call.
            if (tenantAlias != null && notificationType != null && notificationTemplateType != null) {
                final CheckDuplicateNotificationForm form = new CheckDuplicateNotificationForm()
                        .withTenantAlias(tenantAlias)
                        .withNotificationType(notificationType)
                        .withNotificationTemplateType(notificationTemplateType);
                final ResponseWrapper<Boolean> response = eventClientService.checkDuplicates(form);
                // A failed call is treated like a found duplicate, so the step is blocked whenever
                // the check cannot confirm uniqueness. The error is attached to the
                // notificationType field.
                if (response.isError() || BooleanUtils.isTrue(response.getData())) {
                    error.error("notificationType", "error.message.event.notification.template.duplicated");
                }
            }
        }
        return error;
    }
}
