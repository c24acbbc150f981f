/*
 * Backs the admin screens for tenants: the list, the detail view, create, update and removal, all
 * through TenantManageService. List rows and view values are built as strings, with booleans
 * written as "true" or "false" and dates formatted by LocalDateTimeUtil. The detail view also
 * loads the tenant's sites as a sub-collection of 10 rows per page. Removing tenants from the main
 * list deactivates them instead of deleting them. The create step checks the alias for duplicates
 * with an alias search.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.tenant.data.SiteSearchForm;
import io.lanrara.tenant.data.TenantDTO;
import io.lanrara.tenant.data.TenantForm;
import io.lanrara.tenant.data.TenantSearchForm;
import io.lanrara.tenant.domain.Tenant;
import io.lanrara.tenant.service.TenantManageService;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * Unlike the site service, tenantManageService is injected into a field rather than through the
 * constructor.
 */
@Service
public class TenantEntityService extends AbstractAdminEntityService<TenantSearchForm> {

    public static final Class ENTITY_CLASS = Tenant.class;

    /**
     * Field injection fills this after construction, so the constructor cannot use it.
     */
    @Autowired
    @Qualifier("rcmTenantManageService")
    protected TenantManageService tenantManageService;

    public TenantEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                               @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                               @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                               @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public TenantSearchForm initializeSearchForm() {
        // The search form carries no tenant alias, so list searches are not scoped to the
        // request's tenant.
        return new TenantSearchForm();
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {

        // The stopwatch times the fetch and the record-building phases separately. On a service
        // error the method returns with the first phase still running, so nothing is printed.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");

        TenantSearchForm searchForm = (TenantSearchForm) entityList.getSearchForm();
        ResponseListData<TenantDTO, TenantSearchForm> list = tenantManageService.searchTenants(searchForm);
        if (list.isError()) {
            return entityList.withError(list.getError().getMessage());
        }

        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");

        ResponseListWrapper<TenantDTO, TenantSearchForm> data = list.getBody();
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if(CollectionUtils.isNotEmpty(data.getList())) {
            for (TenantDTO dto : data.getList()) {
                // Each field is a copy taken from the entity's field metadata by name, with a
                // string value set. Booleans become "true" or "false", and createdAt is formatted
                // by LocalDateTimeUtil.
                Field<? ,?> id = getField("id").withValue(String.valueOf(dto.getId()));
                Field<? ,?> name = getField("name").withValue(dto.getName());
                Field<? ,?> alias = getField("alias").withValue(dto.getAlias());
                Field<? ,?> defaultTenant = getField("defaultTenant").withValue(BooleanUtils.toStringTrueFalse(dto.isDefaultTenant()));
                Field<? ,?> createdAt = getField("createdAt").withValue(LocalDateTimeUtil.format(dto.getCreatedAt()));
                Field<? ,?> active = getField("active").withValue(BooleanUtils.toStringTrueFalse(dto.isActive()));
                CollectionRecord record = new CollectionRecord()
                        .addField(id, name, alias, defaultTenant, createdAt, active);
                entityList.addRecord(record);
            }
        }

        stopWatch.stop();

        // Prints both phase timings once the records are built.
        StopWatchUtil.print(stopWatch);

        return entityList;
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // Five create fields are copied into a TenantForm. adminUrls is read as a string array.
        TenantForm form = new TenantForm();
        form.setAlias(entityCreateForm.getFieldValue("alias"));
        form.setName(entityCreateForm.getFieldValue("name"));
        form.setDefaultTenant(entityCreateForm.getFieldValueAsBoolean("defaultTenant"));
        form.setDescription(entityCreateForm.getFieldValue("description"));
        form.setAdminUrls(entityCreateForm.getFieldValueAsStringArray("adminUrls"));
        ResponseData<Long> response = tenantManageService.createTenant(form);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            // On success the result carries the new tenant id returned by createTenant.
            result.setId(response.getData());
        }
        return result;
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // From the main list, tenants are deactivated through deActiveTenants, not deleted.
            // Any other collection field removes sub-collection rows instead.
            if (null == collectionField || collectionField instanceof EntityList) { // to Delete Tenant
                // Each id must be numeric, because Long::valueOf throws NumberFormatException
                // otherwise.
                List<Long> tenantIds = ids.stream().map(Long::valueOf).collect(Collectors.toList());
                ResponseData<Boolean> response = tenantManageService.deActiveTenants(tenantIds.toArray(new Long[]{}));
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
            else { // to Delete Sub CollectionRecords
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            // A null or empty id list returns a 400 error without calling the service.
            result.setError(new ErrorDTO("삭제할 Tenant 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // A null id returns an error form saying the Id cannot be identified.
        if (id != null) {
            ResponseData<TenantDTO> response = tenantManageService.retrieveTenantById(NumberUtil.getLong(id));

            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }

            TenantDTO dto = response.getData();
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValue("id", dto.getId().toString());
            entityForm.setFieldValue("name", dto.getName());
            entityForm.setFieldValue("alias", dto.getAlias());
            entityForm.setFieldValue("description", dto.getDescription());
            // The adminUrls array is merged into one value with "," as the split code.
            entityForm.setFieldValue("adminUrls", StringUtil.mergeWithSplitCode(",", dto.getAdminUrls()));
            entityForm.setFieldValue("defaultTenant", BooleanUtils.toStringTrueFalse(dto.isDefaultTenant()));
            entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(dto.getCreatedAt()));
            entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(dto.getUpdatedAt()));
            entityForm.setFieldValue("active", BooleanUtils.toStringTrueFalse(dto.isActive()));

            // Unlike the site view, the sites sub-collection is loaded now through
            // getSubCollectionRecords. It is filtered by this tenant id, 10 per page, and the
            // returned field is put back under the same key.
            CollectionField sites = entityForm.getFields().get("sites");
            sites.setSearchForm(new SiteSearchForm()
                    .withPageSize(10)
                    .withTenantId(dto.getId()));
            sites = getSubCollectionRecords(sites);
            entityForm.getFields().put("sites", sites);
            return entityForm;
        } else {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        TenantForm form = new TenantForm();
        // The id and the alias come from origin values, so the alias cannot be changed through an
        // update even if the field is edited.
        Long id = Long.valueOf(entityForm.getOriginFieldValue("id"));
        form.setAlias(entityForm.getOriginFieldValue("alias"));
        form.setName(entityForm.getFieldValue("name"));
        form.setDescription(entityForm.getFieldValue("description"));
        form.setDefaultTenant(entityForm.getFieldValueAsBoolean("defaultTenant"));
        form.setAdminUrls(entityForm.getFieldValueAsStringArray("adminUrls"));
        // On success the result carries the id that was read from the origin value.
        ResponseData<Boolean> response = tenantManageService.updateTenant(id, form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        } else {
            return new EntityOperationResult().withId(id);
        }
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Unlike the site check, this runs on every step once the base validation passes and an
        // alias has been entered. Any tenant returned for that alias marks the alias as
        // duplicated.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if(!error.isError()) {
            String alias = entityForm.getInputValue("alias");
            if (StringUtils.isNotEmpty(alias)) {
                TenantSearchForm searchForm = new TenantSearchForm();
                searchForm.setAlias(alias);
                ResponseListData<TenantDTO, TenantSearchForm> list = tenantManageService.searchTenants(searchForm);
                if (!list.isError() && list.getData().size() > 0) {
                    error.error("alias", "error.message.field.value.duplicated");
                }
            }
        }
        return error;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.TENANT;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // A null form from the base class is returned unchanged. Otherwise it gets a title meaning
        // "Create new tenant".
        EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            createForm.setTitle("신규 테넌트 생성");
        }
        return createForm;
    }
}
