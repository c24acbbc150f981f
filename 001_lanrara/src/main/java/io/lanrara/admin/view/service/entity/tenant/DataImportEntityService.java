/*
 * Backs the admin section for data imports: it lists and shows import records for the current
 * tenant through DataTransferManageService. initializeSearchForm puts the tenant alias from the
 * web request into a new search form. collectEntityListData adds the caller's roles to that form,
 * runs the search and turns each returned DTO into a list row. getViewEntityForm loads one import
 * by id into a fresh entity form and attaches its uploaded file.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.router.SectionType;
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
import io.lanrara.common.presentation.component.field.UploadField;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.tenant.management.data.DataTransferSearchForm;
import io.lanrara.tenant.management.domain.DataImport;
import io.lanrara.tenant.management.service.DataTransferManageService;
import io.lanrara.tenant.security.data.DataTransferDTO;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class DataImportEntityService extends AbstractAdminEntityService<DataTransferSearchForm> {


    /**
     * Raw class reference returned by getMetadataEntityClass, so this section's metadata is
     * derived from DataImport rather than from the DTO the service returns.
     */
    public static final Class ENTITY_CLASS = DataImport.class;

    private final DataTransferManageService dataTransferManageService;

    public DataImportEntityService(DataTransferManageService dataTransferManageService, @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                   @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.dataTransferManageService = dataTransferManageService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public DataTransferSearchForm initializeSearchForm() {
        // withTenantAlias is declared on a supertype of the search form, so its result is cast
        // back to DataTransferSearchForm.
        return (DataTransferSearchForm) new DataTransferSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.DATA_IMPORT;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {


        SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
        DataTransferSearchForm searchForm = ((DataTransferSearchForm) entityList.getSearchForm());
        // The authenticated user's roles are copied onto the form as permissions before the
        // search, so the query runs with the caller's roles attached.
        searchForm.setPermissions(authentication.getRoles());
        ResponseListData<DataTransferDTO, DataTransferSearchForm> response = dataTransferManageService.searchDataImports(searchForm);

        // On a service error the list only carries the message; no search form, count or rows are
        // set.
        if (response.isError()) {
            return entityList.withError(response.getError().getMessage());
        }

        ResponseListWrapper<DataTransferDTO, DataTransferSearchForm> data = response.getBody();
        // Adopts the search form returned by the service instead of the one sent, so the list
        // reflects what the search actually used.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        if (CollectionUtils.isNotEmpty(data.getList())) {

            for (DataTransferDTO dto : data.getList()) {

                // The DTO holds the section type as a string; it is resolved to the SectionType
                // enum before it is stored in the row.
                SectionType sectionType = EnumTypeUtil.getEnumType(SectionType.class, dto.getSectionType());

                // Copies id, success and createdAt from the DTO by property name, then adds the
                // file's asset URL under "assetUrl" and the resolved section enum.
                CollectionRecord record = new CollectionRecord()
                        .addFields(dto, new String[]{"id", "success", "createdAt"})
                        .addField("assetUrl", dto.getFile().getAssetUrl())
                        .addField("sectionType", sectionType);

                entityList.addRecord(record);
            }
        }

        return (EntityList) entityList;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {

        // With no id there is nothing to load, so the else branch returns an error form with a
        // fixed message.
        if (id != null) {
            // The id arrives as a plain Object from the caller and is converted to Long for the
            // service lookup.
            Long dataId = NumberUtil.getLong(id);

            ResponseData<DataTransferDTO> response = dataTransferManageService.getDataImport(TenantHelper.getTenantAliasFromWebRequestContext(), dataId);

            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }

            DataTransferDTO dto = response.getData();

            // Starts from a fresh form built from this section's metadata; setFieldValues then
            // fills its fields from matching DTO properties.
            EntityForm entityForm = getFreshEntityForm();

            entityForm.setFieldValues(dto);


            // In this entity's metadata "assetUrl" is an UploadField; the DTO's file object is
            // attached to it, so the field holds the asset itself and not only its URL.
            UploadField file = (UploadField) entityForm.getFields().get("assetUrl");

            file.setAttachAsset(dto.getFile());


            return entityForm;
        } else {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }

    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        return null;
    }

}
