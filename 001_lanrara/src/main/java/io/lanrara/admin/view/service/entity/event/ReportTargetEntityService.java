/*
 * Edits the report settings of every report target for the current tenant on one form.
 * getViewEntityForm asks the event client for the cached target list, sorts it by priority and
 * gives each target its own tab by copying the general tab's field groups with the target alias as
 * a name prefix; values already registered for that alias fill the copies, and the original
 * general tab is dropped. updateEntity reads the same prefixed fields back for each cached target,
 * builds one request per target that has any input, and sends them together in a single
 * updateReportTarget call. Both methods depend on the naming alias + "." + property.
 */
package io.lanrara.admin.view.service.entity.event;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.FieldGroup;
import io.lanrara.common.presentation.component.Tab;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.report.data.ReportTargetCache;
import io.lanrara.event.report.data.ReportTargetDTO;
import io.lanrara.event.report.data.ReportTargetForm;
import io.lanrara.event.report.service.type.ReportTargetType;
import io.lanrara.tenant.management.domain.CustomOption;
import io.lanrara.tenant.management.service.CustomOptionServiceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class ReportTargetEntityService extends AbstractAdminEntityService<DefaultSearchForm> {

    /**
     * The DTO class is reported as the metadata entity class, while the field layout comes from
     * PresentationClass through overrideEntityMetadata.
     */
    public static final Class<?> ENTITY_CLASS = ReportTargetDTO.class;
    protected final EventClientService eventClientService;

    public ReportTargetEntityService(EventClientService eventClientService,
                                     @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                     @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                     @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                     @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager ) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.eventClientService = eventClientService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public DefaultSearchForm initializeSearchForm() {
        // The tenant alias on this form scopes searchReportTargets, which getViewEntityForm calls
        // with a new instance from here.
        return new DefaultSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return EnumTypeUtil.getEnumType(SectionType.class, "REPORT_TARGET");
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        return null;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // The cached target list decides which tabs exist; if it cannot be fetched, the whole form
        // is replaced by an error form.
        ResponseWrapper<ReportTargetCache> cachedTarget = this.eventClientService.getCachedReportTargets(TenantHelper.getTenantAliasFromWebRequestContext());
        if(cachedTarget.isError()) {
            return new EntityForm().withError(cachedTarget.getError().getMessage());
        }

        List<ReportTargetCache.ReportTargetCacheItem> items = cachedTarget.getData().getTargets();
        // Sorting in place by priority before tab orders are handed out makes the tab order follow
        // priority.
        Collections.sort(items, Comparator.comparing(ReportTargetCache.ReportTargetCacheItem::getPriority));
        EntityForm entityForm =  getFreshEntityForm();
        try {
            // The clone is given a breadcrumb and a section header; if cloning throws, the fresh
            // form carries on without them.
            entityForm = entityForm.clone().withBreadCrumb(getBreadCrumb()).withUseSectionHeader(true);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        //등록된 대상 설정을 alias 별로 조회
        ResponseListWrapper<ReportTargetDTO, DefaultSearchForm> registered = this.eventClientService.searchReportTargets(initializeSearchForm());
        // Registered targets are keyed by alias, so a later DTO with the same alias replaces an
        // earlier one; a null or failed search leaves the map empty and every tab shows only
        // defaults.
        Map<String, ReportTargetDTO> targets = new HashMap<>();
        if(registered != null && !registered.isError()) {
            for(ReportTargetDTO dto : registered.getList()) {
                targets.put(dto.getAlias(), dto);
            }
        }

        // Orders start at 100000 and rise by one per target, e.g. three targets get 100000, 100001
        // and 100002.
        int tabOrder = 100000;
        for(ReportTargetCache.ReportTargetCacheItem item : items) {
            String alias = item.getAlias();
            String name = item.getName();
            ReportTargetType reportTargetType = item.getReportTargetType();
            // The general tab is still present on every pass because it is removed only after the
            // loop.
            Tab general = entityForm.getTabMap().get(TabEnumType.GENERAL.getId());
            // 각각의 표현을 위해서 별도의 탭 생성
            Tab tab = new Tab().withId(alias).withName(name).withOrder(tabOrder++);
            for(FieldGroup fg : general.getFieldGroups()) {
                // Cloning with the prefix renames each field, e.g. for alias "post" senderName
                // becomes "post.senderName", which is the key the lookups below use.
                FieldGroup fieldGroup = fg.clone(alias + ".");
                tab.addFieldGroup(fieldGroup);
            }

            entityForm.addTab(tab);

            //복제된 기본 필드를 조회
            Field aliasField            = entityForm.getFields().get(alias + ".alias");
            Field nameField             = entityForm.getFields().get(alias + ".name");
            Field useNotificationField  = entityForm.getFields().get(alias + ".useNotification");
            InlineMapField attributes   = (InlineMapField) entityForm.getFields().get(alias + ".attributes");

            //복제된 알림 관련 필드를 조회
            ComboField notificationTypeField = (ComboField) entityForm.getFields().get(alias + ".notificationType");
            ReferencedField reasonCategoryAliasField = (ReferencedField) entityForm.getFields().get(alias + ".reasonCategoryAlias");
            Field senderNameField       = entityForm.getFields().get(alias + ".senderName");
            Field senderAddressField    = entityForm.getFields().get(alias + ".senderAddress");
            Field receiverNameField     = entityForm.getFields().get(alias + ".receiverName");
            Field receiverAddressField  = entityForm.getFields().get(alias + ".receiverAddress");

            //기본값으로 설정
            aliasField.setValue(alias);
            nameField.setValue(name);
            // When the target type declares required attributes, the map field is limited to those
            // keys and each value becomes required.
            if(ArrayUtils.isNotEmpty(reportTargetType.getRequiredAttributes())) {
                attributes.setRestrictKeys(reportTargetType.getRequiredAttributes());
                attributes.setRequiredValue(true);
            }

            //이미 설정된 항목을 가져와서 화면에 표시
            if(targets.containsKey(alias)) {
                // The stored reason category is an option alias, but the field is given the option
                // id as value and its name as display text; updateEntity converts the id back to
                // an alias. No matching option leaves the field empty.
                ReportTargetDTO dto = targets.get(alias);

                if(StringUtils.isNotBlank(dto.getReasonCategoryAlias())) {
                    CustomOption option = CustomOptionServiceHelper.getCustomOptionService().findCustomOptionByAlias(TenantHelper.getTenantAliasFromWebRequestContext(), dto.getReasonCategoryAlias());
                    if(option != null) {
                        reasonCategoryAliasField.setValue(String.valueOf(option.getId()));
                        reasonCategoryAliasField.setDisplayValue(option.getName());
                    }
                }
                useNotificationField.setValue(String.valueOf(dto.isUseNotification()));
                // The notification type is shown by its type code; a missing type leaves the value
                // null.
                notificationTypeField.setValue(dto.getNotificationType() != null ? dto.getNotificationType().getType():null);
                senderNameField.setValue(dto.getSenderName());
                senderAddressField.setValue(dto.getSenderAddress());
                receiverNameField.setValue(dto.getReceiverName());
                receiverAddressField.setValue(dto.getReceiverAddress());
                attributes.setSimpleAttributes(dto.getAttributes());
            }

        }

        //default tab 을 삭제
        entityForm.removeTab(0);
        return entityForm;
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        return null;
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {

        // Reading the cache again fixes the set of aliases whose fields are read back; the order
        // does not matter because each request carries its own alias.
        ResponseWrapper<ReportTargetCache> cachedTarget = this.eventClientService.getCachedReportTargets(TenantHelper.getTenantAliasFromWebRequestContext());
        if(cachedTarget.isError()) {
            return new EntityOperationResult().withError(cachedTarget.getError());
        }

        List<ReportTargetForm.ReportTargetFormRequest> requests = new ArrayList<>();
        // Only aliases in the current cache are read, so prefixed fields for any other alias are
        // ignored.
        for(ReportTargetCache.ReportTargetCacheItem item : cachedTarget.getData().getTargets()) {
            String alias = item.getAlias();

            ReferencedField reasonCategoryAliasField    = (ReferencedField)entityForm.getFields().get(alias + ".reasonCategoryAlias");
            ComboField notificationTypeField            = (ComboField)entityForm.getFields().get(alias + ".notificationType");
            Field useNotificationField                  = (Field)entityForm.getFields().get(alias + ".useNotification");
            Field senderNameField                       = (Field)entityForm.getFields().get(alias + ".senderName");
            Field senderAddressField                    = (Field)entityForm.getFields().get(alias + ".senderAddress");
            Field receiverNameField                     = (Field)entityForm.getFields().get(alias + ".receiverName");
            Field receiverAddressField                  = (Field)entityForm.getFields().get(alias + ".receiverAddress");

            String reasonCategoryAlias  = reasonCategoryAliasField.getInputValue();
            String useNotification      = useNotificationField.getInputValue();
            String notificationType     = notificationTypeField.getInputValue();
            String senderName           = senderNameField.getInputValue();
            String senderAddress        = senderAddressField.getInputValue();
            String receiverName         = receiverNameField.getInputValue();
            String receiverAddress      = receiverAddressField.getInputValue();

            InlineMapField attributes = (InlineMapField) entityForm.getFields().get(alias + ".attributes");
            // The attribute map comes from the submitted inline map field and is sent as the
            // request properties.
            Map<String, String> attributeValues = attributes.getMapValue().getSimpleAttributes();
            //알림 사용과 관련한 정보를 모두 입력하지 않은 경우 저장하지 않는다.
            if(StringUtil.isNotEmptyAtLeastOne(reasonCategoryAlias, useNotification, notificationType, senderName, senderAddress, receiverName, receiverAddress) || MapUtils.isNotEmpty(attributeValues)) {
                // useNotification is parsed by BooleanUtils.toBoolean, so "true", "on" or "yes"
                // count as true and anything else as false; the notification type is resolved from
                // its type code.
                ReportTargetForm.ReportTargetFormRequest request = new ReportTargetForm.ReportTargetFormRequest().withAlias(alias)
                        .withUseNotification(BooleanUtils.toBoolean(useNotification))
                        .withNotificationType(notificationType != null ? EnumTypeUtil.getEnumType(NotificationType.class, notificationType) : null)
                        .withSenderName(senderName)
                        .withSenderAddress(senderAddress)
                        .withProperties(attributeValues);

                // The value here is the option id set by getViewEntityForm; Long.valueOf throws
                // NumberFormatException on non-numeric input, and an unknown id leaves the reason
                // alias unset.
                if(StringUtils.isNotBlank(reasonCategoryAlias)) {
                    Optional<CustomOption> option = CustomOptionServiceHelper.getCustomOptionService().findCustomOptionById(Long.valueOf(reasonCategoryAlias));
                    if(option.isPresent()) {
                        request.setReasonCategoryAlias(option.get().getAlias());
                    }

                }

                // Receiver details are sent only when notification is on; if either is blank the
                // method returns at once, so no target is saved, including those already
                // collected.
                if(BooleanUtils.toBoolean(useNotification)) {
                    if(StringUtils.isBlank(receiverName) || StringUtils.isBlank(receiverAddress)) {
                        return new EntityOperationResult().withError(
                                new ErrorDTO().withStatus(HttpStatus.NO_CONTENT.value()).withMessage("알림 사용시 반드시 수신자 이름과 정보를 입력해야합니다.")
                        );
                    }
                    request.withReceiverName(receiverName).withReceiverAddress(receiverAddress);
                }
                requests.add(request);
            }
        }

        // All collected requests go out together in a single updateReportTarget call for the
        // tenant.
        if(CollectionUtils.isNotEmpty(requests)) {
            ReportTargetForm form = new ReportTargetForm()
                    .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                    .withForms(requests);

            ResponseWrapper<Boolean> response = this.eventClientService.updateReportTarget(form);
            if(response.isError()) {
                return new EntityOperationResult().withError(response.getError());
            }

            // Success returns an empty result with no id.
            return new EntityOperationResult();
        }

        // When no target had any input, an error with NO_CONTENT status is returned and nothing is
        // sent.
        return new EntityOperationResult().withError(
                new ErrorDTO().withStatus(HttpStatus.NO_CONTENT.value()).withMessage("저장할 정보가 없습니다.")
        );
    }

    @Override
    protected EntityMetadata overrideEntityMetadata() {
        return EntityMetadataAnalyzer.analyze(PresentationClass.class);
    }

    /**
     * Each field name here is the property suffix used in the alias-prefixed lookups, and
     * attributes is the field both methods cast to InlineMapField.
     */
    public static class PresentationClass extends AbstractAdminEntityService.PresentationAuditClass {
        protected String alias;
        protected String name;
        protected String reasonCategoryAlias;
        protected Boolean useNotification;
        protected NotificationType notificationType;
        protected String senderName;
        protected String senderAddress;
        protected String receiverName;
        protected String receiverAddress;
        protected Map<String, String> attributes;
    }
}
