/*
 * Backs the admin screens that list and show a tenant's data export records through
 * DataTransferManageService. Listing puts the current user's roles into the search form, runs the
 * export search and turns each export into a list record that includes its file's asset URL.
 * Viewing loads one export by the request's tenant alias and its id, attaches the export's file to
 * the "assetUrl" upload field and shows any stored JSON predicates as text.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.UploadField;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.tenant.management.data.DataTransferSearchForm;
import io.lanrara.tenant.management.domain.DataExport;
import io.lanrara.tenant.management.service.DataTransferManageService;
import io.lanrara.tenant.security.data.DataExportDTO;
import io.lanrara.tenant.security.data.DataExportPredicate;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class DataExportEntityService extends AbstractAdminEntityService<DataTransferSearchForm> {

    public static final Class ENTITY_CLASS = DataExport.class;
    /**
     * Built once when the class loads and returned as-is on every header request.
     */
    private static final String[] HEADER_FIELDS = ArrayUtil.make(new String[]{
        "id", "sectionType", "assetUrl", "createdAt"});

    /**
     * Supplied through the constructor by Spring and used for both the search and the
     * single-record lookup.
     */
    private final DataTransferManageService dataTransferManageService;

    public DataExportEntityService(final DataTransferManageService dataTransferManageService) {
        this.dataTransferManageService = dataTransferManageService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public DataTransferSearchForm initializeSearchForm() {
        // Every list search starts scoped to the tenant of the current request.
        return new DataTransferSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.DATA_EXPORT;
    }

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
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        return null;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        final SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
        final DataTransferSearchForm searchForm = (DataTransferSearchForm) entityList.getSearchForm();
        // Writes the user's roles into the search form held by entityList before searching, so the
        // service receives them with the tenant alias.
        searchForm.setPermissions(authentication.getRoles());
        ResponseListData<DataExportDTO,DataTransferSearchForm> response = dataTransferManageService
                .searchDataExports(searchForm);
        if (response.isError()) {
            return entityList
                    .withError(response.getError().getMessage());
        }
        ResponseListWrapper<DataExportDTO, DataTransferSearchForm> data = response.getBody();
        // Takes the search form back from the response wrapper, so the list reflects the service's
        // view of the search, such as its paging.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (DataExportDTO dto : data.getList()) {
                // Also copies sectionName and serviceId, which the header fields do not list.
                // Expects every export to have a file, since its asset URL is read directly.
                CollectionRecord record = new CollectionRecord()
                        .addFields(dto, "id", "sectionType", "sectionName", "serviceId", "createdAt")
                        .addField("assetUrl", dto.getFile().getAssetUrl());
                entityList.addRecord(record);
            }
        }
        return entityList;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id != null) {
            Long dataId = NumberUtil.getLong(id);
            // Looks the export up by both the request's tenant alias and the numeric id, not by id
            // alone.
            ResponseData<DataExportDTO> response = dataTransferManageService
                    .getDataExport(TenantHelper.getTenantAliasFromWebRequestContext(), dataId);
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            DataExportDTO dto = response.getData();
            EntityForm entityForm = getFreshEntityForm();
            // Fills the fresh form from the whole DTO, with no list of field names.
            entityForm.setFieldValues(dto);
            // Needs the metadata to define "assetUrl" as an UploadField, so the form can show the
            // attached file and not just its URL.
            UploadField file = (UploadField) entityForm.getFields().get("assetUrl");
            file.setAttachAsset(dto.getFile());
            // Predicates are stored as a JSON string; a null or empty string skips parsing and
            // leaves the "predicate" field as it was.
            if (StringUtils.isNotEmpty(dto.getPredicates())) {
                try {
                    DataExportPredicate predicate =
                            StringUtil.fromJson(dto.getPredicates(), DataExportPredicate.class);
                    entityForm.setFieldValue("predicate", predicate.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return entityForm;
        }
        // Reached only when the id is null.
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }
}
