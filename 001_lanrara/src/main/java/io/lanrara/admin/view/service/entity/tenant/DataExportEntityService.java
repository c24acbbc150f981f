/*
 * Gives admins a read-only list and detail view of a tenant's data exports through
 * DataTransferManageService. The list search is limited by the signed-in user's roles, and each
 * row gets the export file's asset URL and the creator's login name, which is looked up per row.
 * The detail view fills a fresh form, links the loginName reference field to the creator, attaches
 * the exported file and shows the stored predicates JSON as text. overrideEntityMetadata merges in
 * a loginName field declared on the nested class. Create, update and remove return null.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.field.UploadField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.tenant.management.data.DataTransferSearchForm;
import io.lanrara.tenant.management.domain.DataExport;
import io.lanrara.tenant.management.service.DataTransferManageService;
import io.lanrara.tenant.security.data.DataExportDTO;
import io.lanrara.tenant.security.data.DataExportPredicate;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class DataExportEntityService extends AbstractAdminEntityService<DataTransferSearchForm> {

    public final static Class ENTITY_CLASS = DataExport.class;
    private final DataTransferManageService dataTransferManageService;

    /**
     * Unlike the other dependencies, the manage service is injected without a qualifier, so it
     * resolves by type alone.
     */
    public DataExportEntityService(DataTransferManageService dataTransferManageService, @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager entityServiceExtensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager entityServiceProcessExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager transferMessageManager) {
        super(entityServiceExtensionManager, entityServiceProcessExtensionManager, dataTransferManager, transferMessageManager);
        this.dataTransferManageService = dataTransferManageService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public DataTransferSearchForm initializeSearchForm() {
        DataTransferSearchForm searchForm = (DataTransferSearchForm) new DataTransferSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        return searchForm;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.DATA_EXPORT;
    }

    /**
     * assetUrl and loginName are not copied by property name. collectEntityListData fills them by
     * hand for each row.
     */
    private final static String[] HEADER_FIELDS = ArrayUtil.make("id", "sectionType", "assetUrl", "loginName", "createdAt");

    @Override
    protected String[] getExplicitHeaderFields() {
        return HEADER_FIELDS;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> idList) {
        return null;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The current user's roles are written into the list's own search form as permissions
        // before searching, so the search form passed back also carries them.
        SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
        DataTransferSearchForm searchForm = (DataTransferSearchForm) entityList.getSearchForm();
        searchForm.setPermissions(authentication.getRoles());

        ResponseListData<DataExportDTO, DataTransferSearchForm> response = this.dataTransferManageService.searchDataExports(searchForm);
        if (response.isError()) {
            return entityList.withError(response.getError().getMessage());
        }

        ResponseListWrapper<DataExportDTO, DataTransferSearchForm> data = response.getBody();

        entityList.setSearchForm((FieldsSearchForm) data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (DataExportDTO dto : data.getList()) {
                CollectionRecord record = new CollectionRecord()
                        .addFields(dto, new String[]{"id", "sectionType", "createdAt"})
                        .addField("assetUrl", dto.getFile().getAssetUrl());

                // A login name is added only when the audit data names a creator and that user is
                // found. Otherwise the row simply has no loginName field.
                if (dto.getAudit() != null && dto.getAudit().getCreatedBy() != null) {
                    // Makes one user lookup per listed row.
                    User user = UserServiceHelper.getUserData(dto.getAudit().getCreatedBy());
                    if (user != null) {
                        record.addField("loginName", user.getLoginName());
                    }
                }

                entityList.addRecord(record);
            }
        }

        return entityList;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id != null) {
            Long dataId = NumberUtil.getLong(id);

            // The tenant alias from the current request is passed alongside the id, so the lookup
            // is scoped to that tenant.
            ResponseData<DataExportDTO> response = this.dataTransferManageService.getDataExport(TenantHelper.getTenantAliasFromWebRequestContext(), dataId);

            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }

            DataExportDTO dto = response.getData();

            EntityForm entityForm = this.getFreshEntityForm();
            // Copies every matching DTO property into the form, and the fields handled below are
            // then set or overwritten by hand.
            entityForm.setFieldValues(dto);

            ReferencedField loginName = (ReferencedField) entityForm.getFields().get("loginName");
            // The userId reference parameter is set whenever audit data exists, even if the
            // creator is null. The value and display text are set only when the user is found.
            if (dto.getAudit() != null) {
                loginName.addReferenceParameter("userId", dto.getAudit().getCreatedBy());
            }

            if (dto.getAudit() != null && dto.getAudit().getCreatedBy() != null) {
                User user = UserServiceHelper.getUserData(dto.getAudit().getCreatedBy());
                if (user != null) {
                    ((ReferencedField) loginName.withValue(user.getId())).withDisplayValue(user.getLoginName());
                }
            }

            UploadField file = (UploadField) entityForm.getFields().get("assetUrl");
            // The DTO's file is attached to the upload field so the detail view can show the
            // exported asset.
            file.setAttachAsset(dto.getFile());

            // The predicates JSON is parsed into DataExportPredicate and its toString text is
            // shown in the "predicate" field. A parse failure is only printed, leaving the field
            // unset while the form is still returned.
            if (StringUtils.isNotEmpty(dto.getPredicates())) {
                try {
                    DataExportPredicate predicate = StringUtil.fromJson(dto.getPredicates(), DataExportPredicate.class);
                    entityForm.setFieldValue("predicate", predicate.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        // Metadata read from the nested class is merged into the entity's metadata, which gives
        // the screens the loginName field used by the list and the detail view.
        EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(DataExportAddedPresentation.class);
        metadata.mergeEntityMetadata(addedMetadata);
        return metadata;
    }

    /**
     * Only its field declaration matters. It serves as a metadata source for
     * overrideEntityMetadata and is not instantiated in this class.
     */
    public static class DataExportAddedPresentation implements Serializable {
        private String loginName;
    }
}
