/*
 * Connects tenant management to the admin screen's generic entity contract. Listing turns each
 * TenantDTO from searchTenants into a CollectionRecord, create and edit forms are copied into a
 * TenantForm, and the view form is filled from one tenant plus the first page of its sites. Each
 * write path converts the service's ResponseData into an EntityOperationResult: it copies the
 * error when isError() is true, and otherwise the new or existing id. Removing from the top-level
 * list deactivates tenants, and removal from any other collection field goes to
 * removeSubCollectionRecords. Create-form validation rejects an alias that the tenant search
 * already returns.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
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

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class TenantEntityService extends AbstractAdminEntityService<TenantSearchForm> {
    /**
     * Returned by getMetadataEntityClass as the entity type the base class describes; declared as
     * a raw Class, so no generic check applies.
     */
    public static final Class ENTITY_CLASS = Tenant.class;

    /**
     * Injected by bean name, so this exact bean is used even if other TenantManageService beans
     * exist.
     */
    @Resource(name = "rcmTenantManageService")
    protected TenantManageService tenantManageService;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public TenantSearchForm initializeSearchForm() {
        return new TenantSearchForm();
    }

    /**
     * The search form carried by the incoming list drives the query. On a service error, the list
     * comes back marked with the message and has no records and no timing printout.
     */
    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        final TenantSearchForm searchForm = (TenantSearchForm) entityList.getSearchForm();
        final ResponseListData<TenantDTO, TenantSearchForm> list = tenantManageService.searchTenants(searchForm);
        if (list.isError()) {
            return entityList.withError(list.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        final ResponseListWrapper<TenantDTO, TenantSearchForm> data = list.getBody();
        // Search form and total count are copied from the response, so paging and filters on
        // screen reflect what the service returned rather than what was sent.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
		// An empty or null result list leaves the list with its total count and no records.
		if (CollectionUtils.isNotEmpty(data.getList())) {
	        for (TenantDTO dto : data.getList()) {
                final Field<?, ?> id = getField("id").withValue(String.valueOf(dto.getId()));
                final Field<?, ?> name = getField("name").withValue(dto.getName());
                final Field<?, ?> alias = getField("alias").withValue(dto.getAlias());
                // Booleans are rendered as the strings "true" or "false" by toStringTrueFalse; a
                // default tenant yields "true" here.
                final Field<?, ?> defaultTenant = getField("defaultTenant").withValue(BooleanUtils.toStringTrueFalse(dto.isDefaultTenant()));
                final Field<?, ?> createdAt = getField("createdAt").withValue(LocalDateTimeUtil.format(dto.getCreatedAt()));
				final Field<?, ?> active = getField("active").withValue(BooleanUtils.toStringTrueFalse(dto.isActive()));
				// Fields are added in the order listed in this array.
				final CollectionRecord record = new CollectionRecord()
                        .addField(new Field<?, ?>[]{ id, name, alias, defaultTenant, createdAt, active });
				entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    /**
     * Copies alias, name, defaultTenant, description and adminUrls from the create form. On
     * success, the id is the Long that createTenant returns.
     */
    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        TenantForm form = new TenantForm();
        form.setAlias(entityCreateForm.getFieldValue("alias"));
        form.setName(entityCreateForm.getFieldValue("name"));
        form.setDefaultTenant(entityCreateForm.getFieldValueAsBoolean("defaultTenant"));
        form.setDescription(entityCreateForm.getFieldValue("description"));
        form.setAdminUrls(entityCreateForm.getFieldValueAsStringArray("adminUrls"));
        final ResponseData<Long> response = tenantManageService.createTenant(form);
        final EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData());
        }
        return result;
    }

	/**
	 * A null field or an EntityList means the top-level tenant list. Those tenants are deactivated
	 * through deActiveTenants, and a successful call leaves the result with no error and no id. A
	 * null or empty id list gives a 400 error without calling the service.
	 */
	@Override
	public EntityOperationResult removeEntity(final CollectionField<?> collectionField, final List<String> ids) {
		final EntityOperationResult result = new EntityOperationResult();
		if (CollectionUtils.isNotEmpty(ids)) {
			if (collectionField == null || collectionField instanceof EntityList) {
				// Ids arrive as strings; Long.valueOf throws NumberFormatException on any
				// non-numeric id before the service is reached.
				final List<Long> tenantIds = ids.stream().map(Long::valueOf).collect(Collectors.toList());
				final ResponseData<Boolean> response = tenantManageService.deActiveTenants(tenantIds.toArray(new Long[0]));
				if (response.isError()) {
					result.setError(response.getError());
				}
			} else {
				return removeSubCollectionRecords(collectionField, ids);
			}
		} else {
			result.setError(new ErrorDTO("삭제할 Tenant 정보를 찾을 수 없습니다.", HttpStatus.BAD_REQUEST.value()));
		}
		return result;
	}

	/**
	 * A null id returns an error form. Otherwise the id is converted with NumberUtil.getLong, and
	 * a service error message is returned on a new, empty form.
	 */
	@Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id == null) {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
        final ResponseData<TenantDTO> response = tenantManageService.retrieveTenantById(NumberUtil.getLong(id));
        if (response.isError()) {
            return new EntityForm().withError(response.getError().getMessage());
        }
        final TenantDTO dto = response.getData();
        final EntityForm entityForm = getFreshEntityForm();
        entityForm.setFieldValue("id", dto.getId().toString());
        entityForm.setFieldValue("name", dto.getName());
        entityForm.setFieldValue("alias", dto.getAlias());
        entityForm.setFieldValue("description", dto.getDescription());
        // The adminUrls array is joined with "," into one field value; updateEntity reads it back
        // with getFieldValueAsStringArray.
        entityForm.setFieldValue("adminUrls", StringUtil.mergeWithSplitCode(",", dto.getAdminUrls()));
        entityForm.setFieldValue("defaultTenant", BooleanUtils.toStringTrueFalse(dto.isDefaultTenant()));
        entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(dto.getCreatedAt()));
        entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(dto.getUpdatedAt()));
		entityForm.setFieldValue("active", BooleanUtils.toStringTrueFalse(dto.isActive()));
		// The cast assumes the form's metadata defines "sites" as a CollectionField.
		CollectionField sites = (CollectionField) entityForm.getFields().get("sites");
		// Limits the sites sub-list to 10 per page and to this tenant's id before
		// getSubCollectionRecords loads it. The loaded field then replaces the original "sites"
		// entry.
		sites.setSearchForm(new SiteSearchForm().withPageSize(10).withTenantId(dto.getId()));
		sites = getSubCollectionRecords(sites);
		entityForm.getFields().put("sites", sites);
        return entityForm;
    }

    /**
     * The id and alias come from getOriginFieldValue, the values the form was loaded with, so an
     * edited alias is never sent. Name, description, defaultTenant and adminUrls use the current
     * values.
     */
    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        TenantForm form = new TenantForm();
        final Long id = Long.valueOf(entityForm.getOriginFieldValue("id"));
        form.setAlias(entityForm.getOriginFieldValue("alias"));
        form.setName(entityForm.getFieldValue("name"));
        form.setDescription(entityForm.getFieldValue("description"));
        form.setDefaultTenant(entityForm.getFieldValueAsBoolean("defaultTenant"));
        form.setAdminUrls(entityForm.getFieldValueAsStringArray("adminUrls"));
        final ResponseData<Boolean> response = tenantManageService.updateTenant(id, form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(id);
    }

    /**
     * Runs only when base validation passed. A non-empty alias is looked up with searchTenants,
     * and any returned tenant marks alias as duplicated. A failed search adds no error, so the
     * step passes.
     */
    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, final int currentOrder) {
        final ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            final String alias = entityForm.getInputValue("alias");
            if (StringUtils.isNotEmpty(alias)) {
                final TenantSearchForm searchForm = new TenantSearchForm();
                searchForm.setAlias(alias);
                final ResponseListData<TenantDTO, TenantSearchForm> list = tenantManageService.searchTenants(searchForm);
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

    /**
     * The title is set only when the base class supplies a form; a null form is returned
     * unchanged.
     */
    @Override
    public EntityCreateForm getEntityCreateForm() {
        final EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            createForm.setTitle("신규 테넌트 생성");
        }
        return createForm;
    }
}
