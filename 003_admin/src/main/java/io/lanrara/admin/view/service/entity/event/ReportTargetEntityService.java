/*
 * Builds and saves one admin form that configures all report targets of the current tenant at
 * once. Viewing reads the tenant's cached target list and the targets already registered. It then
 * copies the metadata's general tab into a separate tab for each target, prefixing the field keys
 * with the target alias and a dot, and fills in stored values where a registration exists. Saving
 * walks the same cached target list, reads each prefixed field back, and sends one batch update
 * for the targets that have any input. Both paths rely on the cache returning the aliases the form
 * was built with, so the prefixed keys line up.
 */
package io.lanrara.admin.view.service.entity.event;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.DerivedVisibleValue;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.ReferenceFieldView;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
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
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.MainActionType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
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
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class ReportTargetEntityService extends AbstractAdminEntityService<DefaultSearchForm> {

    /**
     * Reported as the metadata entity class, while the form layout itself is analyzed from
     * PresentationClass in overrideEntityMetadata.
     */
    public static final Class<?> ENTITY_CLASS = ReportTargetDTO.class;

    /**
     * Remote client used for the target cache, the search for registered targets and the batch
     * update.
     */
    protected final EventClientService eventClientService;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public DefaultSearchForm initializeSearchForm() {
        // Scopes the search to the tenant alias taken from the current web request;
        // getViewEntityForm also uses it to fetch the registered targets.
        return new DefaultSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        // Resolves the section by its string key through EnumTypeUtil.
        return EnumTypeUtil.getEnumType(SectionType.class, "REPORT_TARGET");
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        return null;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // The cache supplies each target's alias, name, type and priority whether or not the
        // tenant has configured it; if it fails, the view holds only the error message.
        ResponseWrapper<ReportTargetCache> cachedTarget = eventClientService.getCachedReportTargets(TenantHelper.getTenantAliasFromWebRequestContext());
        if (cachedTarget.isError()) {
            return new EntityForm().withError(cachedTarget.getError().getMessage());
        }
        List<ReportTargetCache.ReportTargetCacheItem> items = cachedTarget.getData().getTargets();
        // Sorts the cached list in place by priority, so tabs are added in that order and numbered
        // consecutively by tabOrder below.
        Collections.sort(items, Comparator.comparing(ReportTargetCache.ReportTargetCacheItem::getPriority));

        // Works on a clone of the fresh form with breadcrumb and section header added; if cloning
        // throws, entityForm stays the uncloned fresh form.
        EntityForm entityForm = getFreshEntityForm();
        try {
            entityForm = entityForm.clone()
                    .withBreadCrumb(getBreadCrumb())
                    .withUseSectionHeader( true);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        ResponseListWrapper<ReportTargetDTO, DefaultSearchForm> registered = eventClientService.searchReportTargets(initializeSearchForm());
        // Registered targets keyed by alias for lookup in the loop; if the search is null or
        // fails, the map stays empty and tabs show no stored values. A repeated alias keeps the
        // last DTO.
        Map<String, ReportTargetDTO> targets = new HashMap<>();
        if (registered != null && !registered.isError()) {
            for (var dto : registered.getList()) {
                targets.put(dto.getAlias(), dto);
            }
        }
        // Tab orders count up from here, e.g. targets with priorities 1, 2 and 3 get orders
        // 100000, 100001 and 100002.
        int tabOrder = 100000;
        for(var item : items) {
            String alias = item.getAlias();
            String name = item.getName();
            ReportTargetType reportTargetType = item.getReportTargetType();
            // The general tab is the template: each of its field groups is cloned with the prefix
            // alias plus a dot, which is why fields below are read as, for alias "shop",
            // "shop.alias", "shop.name" and so on.
            Tab general = entityForm.getTabMap().get(TabEnumType.GENERAL.getId());
            Tab tab = new Tab()
                    .withId(alias)
                    .withName(name)
                    .withOrder(tabOrder++);
            for(var fg : general.getFieldGroups()) {
                FieldGroup fieldGroup = fg.clone(alias + ".");
                tab.addFieldGroup(fieldGroup);
            }
            entityForm.addTab(tab);
            var aliasField = entityForm.getFields().get(alias + ".alias");
            var nameField = entityForm.getFields().get(alias + ".name");
            // The casts match the field types declared in PresentationClass: the INLINE_MAP,
            // ENUMERATION and FOREIGN_KEY fields are read as InlineMapField, ComboField and
            // ReferencedField.
            var useNotificationField = (Field) entityForm.getFields().get(alias + ".useNotification");
            var attributes = (InlineMapField) entityForm.getFields().get(alias + ".attributes");
            var notificationTypeField = (ComboField) entityForm.getFields().get(alias + ".notificationType");
            var reasonCategoryAliasField = (ReferencedField) entityForm.getFields().get(alias + ".reasonCategoryAlias");
            var senderNameField = (Field) entityForm.getFields().get(alias + ".senderName");
            var senderAddressField = (Field) entityForm.getFields().get(alias + ".senderAddress");
            var receiverNameField = (Field) entityForm.getFields().get(alias + ".receiverName");
            var receiverAddressField = (Field) entityForm.getFields().get(alias + ".receiverAddress");
            // Alias and name come from the cache, so unregistered targets show them too.
            aliasField.setValue(alias);
            nameField.setValue(name);
            // When the target type declares required attribute keys, the attribute map is limited
            // to those keys and each needs a value; otherwise the map stays open.
            if (ArrayUtils.isNotEmpty(reportTargetType.getRequiredAttributes())) {
                attributes.setRestrictKeys(reportTargetType.getRequiredAttributes());
                attributes.setRequiredValue( true);
            }
            // Stored values are copied only for targets already registered; the others keep the
            // metadata defaults.
            if (targets.containsKey(alias)) {
                var dto = targets.get(alias);
                if (StringUtils.isNotBlank(dto.getReasonCategoryAlias())) {
                    // The DTO stores the reason category as an option alias, but the reference
                    // field works with the option id. The alias is looked up for the tenant, and
                    // the id becomes the value with the option name as display text; updateEntity
                    // reverses this. An unknown alias leaves the field empty.
                    CustomOption option = CustomOptionServiceHelper.getCustomOptionService().findCustomOptionByAlias(TenantHelper.getTenantAliasFromWebRequestContext(), dto.getReasonCategoryAlias());
                    if (option != null) {
                        reasonCategoryAliasField.setValue(String.valueOf(option.getId()));
                        reasonCategoryAliasField.setDisplayValue(option.getName());
                    }
                }
                // Written as the text "true" or "false", which updateEntity parses back with
                // BooleanUtils.toBoolean.
                useNotificationField.setValue(String.valueOf(dto.isUseNotification()));
                // Stores the enum's type string, or null when no notification type is set.
                notificationTypeField.setValue(dto.getNotificationType() != null ? dto.getNotificationType().getType() : null);
                senderNameField.setValue(dto.getSenderName());
                senderAddressField.setValue(dto.getSenderAddress());
                receiverNameField.setValue(dto.getReceiverName());
                receiverAddressField.setValue(dto.getReceiverAddress());
                attributes.setSimpleAttributes(dto.getAttributes());
            }
        }
        // the template tab only served as the source for the per-target tabs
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
        // Loops over the cached target list rather than the submitted tabs, so each cached alias
        // is expected to have its prefixed fields in the form.
        ResponseWrapper<ReportTargetCache> cachedTarget = eventClientService.getCachedReportTargets(TenantHelper.getTenantAliasFromWebRequestContext());
        if (cachedTarget.isError()) {
            return new EntityOperationResult().withError(cachedTarget.getError());
        }
        List<ReportTargetForm.ReportTargetFormRequest> requests = new ArrayList<>();
        for(var item : cachedTarget.getData().getTargets()) {
            String alias = item.getAlias();
            var reasonCategoryAliasField = (ReferencedField) entityForm.getFields().get(alias + ".reasonCategoryAlias");
            var notificationTypeField = (ComboField) entityForm.getFields().get(alias + ".notificationType");
            var useNotificationField = (Field) entityForm.getFields().get(alias + ".useNotification");
            var senderNameField = (Field) entityForm.getFields().get(alias + ".senderName");
            var senderAddressField = (Field) entityForm.getFields().get(alias + ".senderAddress");
            var receiverNameField = (Field) entityForm.getFields().get(alias + ".receiverName");
            var receiverAddressField = (Field) entityForm.getFields().get(alias + ".receiverAddress");

            String reasonCategoryAlias = reasonCategoryAliasField.getInputValue();
            String useNotification = useNotificationField.getInputValue();
            String notificationType = notificationTypeField.getInputValue();
            String senderName = senderNameField.getInputValue();
            String senderAddress = senderAddressField.getInputValue();
            String receiverName = receiverNameField.getInputValue();
            String receiverAddress = receiverAddressField.getInputValue();

            var attributes = (InlineMapField) entityForm.getFields().get(alias + ".attributes");
            // The attribute map as entered; it may be null or empty.
            Map<String, String> attributeValues = attributes.getMapValue().getSimpleAttributes();
            // Skips a target when none of the seven inputs counts as filled and the attribute map
            // is null or empty, so untouched tabs are not sent.
            if (!StringUtil.isNotEmptyAtLeastOne(reasonCategoryAlias, useNotification, notificationType, senderName, senderAddress, receiverName, receiverAddress) && !MapUtils.isNotEmpty(attributeValues)) {
                continue;
            }
            // BooleanUtils.toBoolean treats "true", "yes" and "on" as true and null or other text
            // as false. The notification type string is turned back into the enum, or null when
            // absent. Receiver fields are added further down.
            var request = new ReportTargetForm.ReportTargetFormRequest()
                    .withAlias(alias)
                    .withUseNotification(BooleanUtils.toBoolean(useNotification))
                    .withNotificationType(notificationType != null ? EnumTypeUtil.getEnumType(NotificationType.class, notificationType) : null)
                    .withSenderName(senderName)
                    .withSenderAddress(senderAddress)
                    .withProperties(attributeValues);
            // Converts the selected option id back to the option alias the DTO stores. A blank
            // value leaves the alias unset and an id with no option is ignored; a non-numeric
            // value makes Long.valueOf throw NumberFormatException.
            if (StringUtils.isNotBlank(reasonCategoryAlias)) {
                Optional<CustomOption> option = CustomOptionServiceHelper.getCustomOptionService().findCustomOptionById(Long.valueOf(reasonCategoryAlias));
                if (option.isPresent()) {
                    request.setReasonCategoryAlias(option.get().getAlias());
                }
            }
            // Receiver name and address are sent only when notifications are on; with
            // notifications off, any entered receiver values are dropped.
            if (BooleanUtils.toBoolean(useNotification)) {
                // A missing receiver field ends the whole save before anything is sent, so no
                // target is updated; the error carries HTTP status 204.
                if (StringUtils.isBlank(receiverName) || StringUtils.isBlank(receiverAddress)) {
                    return new EntityOperationResult().withError(new ErrorDTO().withStatus(HttpStatus.NO_CONTENT.value()).withMessage("알림 사용시 반드시 수신자 이름과 정보를 입력해야합니다."));
                }
                request.withReceiverName(receiverName)
                        .withReceiverAddress(receiverAddress);
            }
            requests.add(request);
        }
        // All collected requests go out in one tenant-scoped call, and a remote error is passed
        // through unchanged.
        if (CollectionUtils.isNotEmpty(requests)) {
            var form = new ReportTargetForm()
                    .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                    .withForms(requests);
            ResponseWrapper<Boolean> response = eventClientService.updateReportTarget(form);
            if (response.isError()) {
                return new EntityOperationResult().withError(response.getError());
            }
            return new EntityOperationResult();
        }
        // Reached when every target was skipped; reported as an error with status 204.
        return new EntityOperationResult().withError(new ErrorDTO().withStatus(HttpStatus.NO_CONTENT.value()).withMessage("저장할 정보가 없습니다."));
    }

    @Override
    protected EntityMetadata overrideEntityMetadata() {
        // Labels, fields and groups are analyzed from PresentationClass, whose general tab then
        // serves as the per-target template in getViewEntityForm.
        return EntityMetadataAnalyzer.analyze(PresentationClass.class);
    }

    public ReportTargetEntityService(final EventClientService eventClientService) {
        this.eventClientService = eventClientService;
    }

    /**
     * Declares the fields of one target. The entity has no main actions and only a save action on
     * the form; order values set the field layout, with attributes last in the advanced group.
     */
    @AdminEntity(name = "ReportTarget", overrideMainActions = MainActionType.NONE, overrideEntityFormActions = FormActionType.SAVE)
    public static class PresentationClass extends AbstractAdminEntityService.PresentationAuditClass {

        /**
         * Read-only, since its value is taken from the cache; the regex allows letters, digits,
         * hyphen and underscore.
         */
        @AdminField(name = "ReportTarget_Alias", helpText = "ReportTarget_Alias_HelpText", order = 100,
                readOnly = true, regexValidation = "^[a-zA-Z0-9-_]*$", errorMessage = "AliasImpl_Alias_ErrorMessage", modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.STRING)
        protected String alias;

        @AdminField(name = "ReportTarget_Name", helpText = "ReportTarget_Name_HelpText", order = 200,
                readOnly = true, fieldType = PresentationFieldType.STRING)
        protected String name;

        /**
         * Holds a CustomOption id in the form and shows the option's name; the service methods
         * convert it to and from the stored alias.
         */
        @AdminField(name = "ReportTarget_ReasonCategoryAlias", helpText = "ReportTarget_ReasonCategoryAlias_HelpText", order = 300, modifiableType = ModifiableType.ALWAYS,
                fieldType = PresentationFieldType.FOREIGN_KEY, referenceField = @ReferenceFieldView(foreignKeyClass = "io.lanrara.tenant.management.domain.CustomOption", displayProperty = "name"))
        protected String reasonCategoryAlias;

        /**
         * A value of "true" shows the notificationType field, which is declared dependentVisible;
         * the default is false.
         */
        @AdminField(name = "ReportTarget_UseNotification", helpText = "ReportTarget_UseNotification_HelpText", order = 400, modifiableType = ModifiableType.ALWAYS, derivedVisible = @DerivedVisibleValue(value = "true", derivedPropertyName = "notificationType"),
                fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false")
        protected Boolean useNotification;

        @AdminField(name = "ReportTarget_NotificationType", helpText = "ReportTarget_NotificationType_HelpText", order = 600, dependentVisible = true,
                modifiableType = ModifiableType.ALWAYS,
                fieldType = PresentationFieldType.ENUMERATION, enumeration = @Enumeration(enumType = "io.lanrara.common.jpa.domain.type.NotificationType"))
        protected NotificationType notificationType;

        @AdminField(name = "ReportTarget_SenderName", helpText = "ReportTarget_SenderName_HelpText", order = 700, fieldType = PresentationFieldType.STRING)
        protected String senderName;

        @AdminField(name = "ReportTarget_SenderAddress", helpText = "ReportTarget_SenderAddress_HelpText", order = 800, fieldType = PresentationFieldType.STRING)
        protected String senderAddress;

        @AdminField(name = "ReportTarget_ReceiverName", helpText = "ReportTarget_ReceiverName_HelpText", order = 900,fieldType =  PresentationFieldType.STRING)
        protected String receiverName;

        @AdminField(name = "ReportTarget_ReceiverAddress", helpText = "ReportTarget_ReceiverAddress_HelpText", order = 1000,fieldType =  PresentationFieldType.STRING)
        protected String receiverAddress;

        @AdminField(name = "ReportTarget_Attributes", order = 10000, modifiableType = ModifiableType.ALWAYS, fieldType = PresentationFieldType.INLINE_MAP, group = @ViewFieldGroup(type = GroupEnumType.ADVANCED))
        protected Map<String, String> attributes;
    }

}
