/*
 * Builds the admin screens for whistle targets: a paged list and a read-only detail form, both
 * backed by WhistleClientService. The list copies each WhistleListDTO into a record using the
 * header field names. The detail view starts from a fresh form whose metadata includes an audit
 * history collection merged in from WhistleAddedPresentation. WhistleProcessExtensionManager
 * handlers then reshape the detail form and add processing fields.
 */
package io.lanrara.admin.view.service.entity.cms.whistle;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.cms.whistle.extension.WhistleProcessExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.whistle.data.WhistleListDTO;
import io.lanrara.cms.whistle.data.WhistleListSearchForm;
import io.lanrara.cms.whistle.data.WhistleTargetAuditSearchForm;
import io.lanrara.cms.whistle.data.WhistleTargetDTO;
import io.lanrara.cms.whistle.service.type.WhistleTargetType;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.config.FieldGroupConfig;
import io.lanrara.common.presentation.component.config.TabConfig;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.WhistleClientService;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class WhistleEntityService extends AbstractAdminEntityService<WhistleListSearchForm> {

    /**
     * DTO class whose metadata drives the forms; getMetadataEntityClass also returns it.
     */
    public static final Class<?> ENTITY_CLASS = WhistleTargetDTO.class;
    protected final WhistleClientService clientService;
    /**
     * Its proxy is called on each successful detail view so registered handlers can adjust the
     * form.
     */
    protected final WhistleProcessExtensionManager whistleProcessExtensionManager;

    public WhistleEntityService(WhistleClientService clientService, WhistleProcessExtensionManager whistleProcessExtensionManager, @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.clientService = clientService;
        this.whistleProcessExtensionManager = whistleProcessExtensionManager;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // A null id skips the lookup and returns the error form at the end; a non-null id is
        // converted with NumberUtil.getLong before the remote call.
        if(id != null) {
            ResponseWrapper<WhistleTargetDTO> response = this.clientService.viewWhistleTargetDetail(NumberUtil.getLong(id));
            // A remote error is returned as an error form carrying the service's message, with no
            // fields built.
            if(response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }

            WhistleTargetDTO dto = response.getData();
            EntityForm entityForm = getFreshEntityForm();
            entityForm.removeTabs(TabEnumType.STATUS.getId());

            // Articles label the title field as a title; any other target type labels it as a
            // comment and hides the content field. The type must be non-null, since equals is
            // called on it.
            if(dto.getWhistleTargetType().equals(WhistleTargetType.ARTICLE)) {
                entityForm.setFieldName("title", MessageSourceHelper.getMessage("WhistleTarget_Title"));
            }else {
                entityForm.setFieldName("title", MessageSourceHelper.getMessage("WhistleTarget_Comment"));
                entityForm.setHidden("content", true);
            }

            // Places the nickname field in the whistle target group of the general tab.
            entityForm.moveFields(TabConfig.create(TabEnumType.GENERAL), FieldGroupConfig.create(GroupEnumType.WHISTLE_TARGET), "nickname");

            // The auditList field exists only because overrideEntityMetadata merges
            // WhistleAddedPresentation into the metadata; the cast assumes it is a
            // CollectionField.
            CollectionField auditList = (CollectionField) entityForm.getFields().get("auditList");
            // The audit collection is scoped to this target, opens on page 0 with 10 rows, is
            // read-only and uses the target id as its parent.
            auditList.setSearchForm(new WhistleTargetAuditSearchForm().withWhistleTargetId(dto.getId()).withPage(0).withPageSize(10));
            auditList.setOperationType(CollectionFieldOperationType.READ_ONLY);
            auditList.setParentId(dto.getId());
            entityForm.getFields().put("auditList", auditList);

            // Copies the DTO's values into the matching fields. For processed targets,
            // lastAuditUserId is set again below so its display value can differ from the raw id.
            entityForm.setFieldValues(dto);

            // Processed targets show who audited them; unprocessed ones hide both audit fields.
            if(dto.isProcessed()) {
                Field lastAuditUserId = (Field) entityForm.getFields().get("lastAuditUserId");
                lastAuditUserId.setValue(dto.getLastAuditUserId());

                // If the id resolves to no user name, the field shows ADMIN and switches to a
                // plain string type. For example, an auditor id with no user record displays as
                // ADMIN while the raw id stays as the value.
                String userName = UserServiceHelper.getUserName(dto.getLastAuditUserId());
                if(userName == null) {
                    userName = "ADMIN";
                    lastAuditUserId.setType(PresentationFieldType.STRING);
                }
                lastAuditUserId.setDisplayValue(userName);
            }else {
                entityForm.setHidden("lastAuditUserId", true);
                entityForm.setHidden("lastAuditedAt", true);
            }

            // Extension handlers first override the form for this DTO, then add process fields, so
            // the added fields land on the already overridden form.
            this.whistleProcessExtensionManager.getProxy().overrideWhistleEntityForm(dto, entityForm);

            this.whistleProcessExtensionManager.getProxy().addProcessField(dto, entityForm);

            return entityForm;
        }

        // Reached only when id is null.
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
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
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public WhistleListSearchForm initializeSearchForm() {
        // Each new list search is scoped to the tenant alias of the current web request.
        return (WhistleListSearchForm) new WhistleListSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.WHISTLE;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        WhistleListSearchForm searchForm = (WhistleListSearchForm) entityList.getSearchForm();

        ResponseListWrapper<WhistleListDTO, WhistleListSearchForm> response = this.clientService.searchWhistleTargetList(searchForm);

        if(response.isError()) {
            return entityList.withError(response.getError().getMessage());
        }

        // The search form returned by the service replaces the request's, and its total count is
        // set from the response before it is put back on the list.
        searchForm = response.getSearchForm();
        searchForm.setTotalCount(response.getTotalCount());
        entityList.setSearchForm(searchForm);

        List<String> headerFields = getHeaderFieldPropertyNames();
        // Each record takes only the header field properties from the DTO. A null or empty list
        // leaves the list without records but with the updated search form.
        if (CollectionUtils.isNotEmpty(response.getList())) {
            for (WhistleListDTO dto : response.getList()) {
                CollectionRecord record = new CollectionRecord(dto, headerFields.toArray(new String[0]));
                entityList.addRecord(record);
            }
        }

        return entityList;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        // Analyzes the nested presentation class and merges its fields, such as auditList, into
        // the entity metadata.
        EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(WhistleAddedPresentation.class);
        metadata.mergeEntityMetadata(addedMetadata);
        return metadata;
    }

    /**
     * Holds no data; its only role is to declare extra presentation metadata through annotations.
     */
    public static class WhistleAddedPresentation implements Serializable {

        /**
         * Declares a read-only, non-searchable collection of WhistleTargetAuditDTO records, mapped
         * to WhistleTargetDTO, on its own audit tab and history group.
         */
        @AdminCollectionField(name = "Whistle_AuditList", order = 1000, mappedBy = "io.lanrara.cms.whistle.data.WhistleTargetDTO", operationType = CollectionFieldOperationType.READ_ONLY, searchable = false, targetEntity = "io.lanrara.cms.whistle.data.WhistleTargetAuditDTO", addType=CollectionFieldAddType.ENTITY_FORM
                ,tab = @ViewTab(name = "Tab_Whistle_Audit_Name", id = "Tab_Whistle_Audit_Id", order = 50000)
                ,group = @ViewFieldGroup(name = "Group_Whistle_Audit_History", id = "Group_Whistle_Audit_History_Id", order = 1000)
        )
        protected Object auditList;

    }

}
