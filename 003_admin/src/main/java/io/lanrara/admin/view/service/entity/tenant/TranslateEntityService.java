/*
 * Backs the admin translation screen by listing, creating, viewing, updating and deleting
 * translation entries through TranslateManageService. Search-form setup, creation and the
 * duplicate check all take the tenant alias from the current web request through TenantHelper, so
 * they depend on running inside a request for the intended tenant. Removal from the top-level list
 * deletes entries, and updates send only the id and the new value. The list header is fixed to id,
 * name and localeCode.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.data.TranslateDTO;
import io.lanrara.common.i18n.data.TranslateData;
import io.lanrara.common.i18n.data.TranslateSearchForm;
import io.lanrara.common.i18n.domain.Translate;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.tenant.translate.data.TranslateUpdateForm;
import io.lanrara.tenant.translate.service.TranslateManageService;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class TranslateEntityService extends AbstractAdminEntityService<TranslateSearchForm> {
    public static final Class ENTITY_CLASS = Translate.class;

	/**
	 * Injected by bean name, so this exact TranslateManageService bean is used.
	 */
	@Resource(name = "rcmTranslateManageService")
	protected TranslateManageService translateManageService;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

	/**
	 * Presets the current request's tenant alias, so the first listing is already limited to that
	 * tenant.
	 */
	@Override
	public TranslateSearchForm initializeSearchForm() {
		return new TranslateSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
	}

    /**
     * Same flow as the tenant list. The search form on the list drives getTranslateList, and on a
     * service error the list returns marked with the message before any records are built.
     */
    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        final TranslateSearchForm searchForm = (TranslateSearchForm) entityList.getSearchForm();
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        final ResponseListData<TranslateDTO, TranslateSearchForm> list = translateManageService.getTranslateList(searchForm);
        if (list.isError()) {
            return entityList.withError(list.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        final ResponseListWrapper<TranslateDTO, TranslateSearchForm> data = list.getBody();
        // The search form and total count returned by the service replace the ones sent, keeping
        // paging in step with the result.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
		if (CollectionUtils.isNotEmpty(data.getList())) {
            for (TranslateDTO dto : data.getList()) {
                final Field<?, ?> id = getField("id").withValue(String.valueOf(dto.getId()));
                final Field<?, ?> localeCode = getField("localeCode").withValue(dto.getLocaleCode());
                // When the DTO has a locale code type, the cell shows its translated type name
                // while the value stays the raw code. Without one, the raw code is displayed.
                if (dto.getLocaleCodeType() != null) {
                    localeCode.setDisplayValue(dto.getLocaleCodeType().getTranslatedType());
                }
                final Field<?, ?> name = getField("name").withValue(dto.getName());
                final Field<?, ?> value = getField("value").withValue(dto.getValue());
                final Field<?, ?> createdAt = getField("createdAt").withValue(LocalDateTimeUtil.format(dto.getCreatedAt()));
                // Field order in each record follows this array: id, localeCode, name, value,
                // createdAt.
                final CollectionRecord record = new CollectionRecord().addField(new Field<?, ?>[]{
                        id, localeCode, name, value, createdAt
                });
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    /**
     * The tenant alias comes from the request, not from the form. On success, the result carries
     * the id returned by createTranslate.
     */
    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        TranslateData form = new TranslateData();
        form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        form.setLocaleCode(entityCreateForm.getFieldValue("localeCode"));
        form.setName(entityCreateForm.getFieldValue("name"));
		form.setValue(entityCreateForm.getFieldValue("value"));
        final ResponseData<Long> response = translateManageService.createTranslate(form);
        final EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData());
        }
        return result;
    }

	/**
	 * A null field or an EntityList means the top-level list, and the entries are deleted through
	 * deleteTranslate. Other collection fields go to removeSubCollectionRecords. A null or empty
	 * id list gives a 400 error without a service call.
	 */
	@Override
	public EntityOperationResult removeEntity(final CollectionField<?> collectionField, final List<String> ids) {
		final EntityOperationResult result = new EntityOperationResult();
		if (CollectionUtils.isNotEmpty(ids)) {
			if (collectionField == null || collectionField instanceof EntityList) {
				if (CollectionUtils.isNotEmpty(ids)) {
					// Long.valueOf throws NumberFormatException on any non-numeric id before
					// deletion is attempted.
					final List<Long> translateIds = ids.stream().map(Long::valueOf).collect(Collectors.toList());
					final ResponseData<Boolean> response = translateManageService.deleteTranslate(translateIds.toArray(new Long[0]));
					if (response.isError()) {
						result.setError(response.getError());
					}
				}
			} else {
				return removeSubCollectionRecords(collectionField, ids);
			}
		} else {
			result.setError(new ErrorDTO("삭제할 다국어 정보를 찾을 수 없습니다.", HttpStatus.BAD_REQUEST.value()));
		}
		return result;
	}

	/**
	 * A null id returns an error form. Otherwise the entry is loaded with getTranslate, and a
	 * service error message is returned on a new form.
	 */
	@Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id == null) {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
        final ResponseData<TranslateDTO> response = translateManageService.getTranslate(NumberUtil.getLong(id));
        if (response.isError()) {
            return new EntityForm().withError(response.getError().getMessage());
        }
        final TranslateDTO dto = response.getData();
        final EntityForm entityForm = getFreshEntityForm();
        entityForm.setFieldValue("id", String.valueOf(dto.getId()));
        entityForm.setFieldValue("localeCode", dto.getLocaleCode());
        entityForm.setFieldValue("name", dto.getName());
        entityForm.setFieldValue("value", dto.getValue());
		// Name and localeCode are read-only because updateEntity sends only the id and the value. Any change to
		// name or localeCode would be dropped.
		entityForm.getFields().get("name").setReadOnly(true);
		entityForm.getFields().get("localeCode").setReadOnly(true);
        entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(dto.getCreatedAt()));
        entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(dto.getUpdatedAt()));
        return entityForm;
    }

    /**
     * The id comes from the value the form was loaded with, so it cannot be changed through the
     * edited field. Only the current value text is sent.
     */
    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        final TranslateUpdateForm form = new TranslateUpdateForm();
        final Long id = Long.valueOf(entityForm.getOriginFieldValue("id"));
        form.setId(id);
		form.setValue(entityForm.getFieldValue("value"));
        final ResponseData<Boolean> response = translateManageService.updateTranslate(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(id);
    }

    /**
     * Runs only after base validation passes. An empty localeCode or name each gets a required
     * error. The duplicate search still runs with the request's tenant alias. A service failure
     * puts its message on localeCode, and any entry returned for the localeCode and name pair
     * marks both fields as duplicated.
     */
    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, final int currentOrder) {
        final ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            final String localeCode = entityForm.getFieldValue("localeCode");
            final String name = entityForm.getFieldValue("name");
            if (StringUtils.isEmpty(localeCode)) {
                error.error("localeCode", "error.message.field.required");
            }
            if (StringUtils.isEmpty(name)) {
                error.error("name", "error.message.field.required");
            }
            final TranslateSearchForm searchForm = new TranslateSearchForm().withLocaleCode(localeCode).withName(name)
					.withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
            final ResponseListData<TranslateDTO, TranslateSearchForm> response = translateManageService.getTranslateList(searchForm);
            if (response.isError()) {
                error.error("localeCode", response.getError().getMessage());
            } else if (CollectionUtils.isNotEmpty(response.getData())) {
                error.error("localeCode", "error.message.field.value.duplicated");
                error.error("name", "error.message.field.value.duplicated");
            }
        }
        return error;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.TRANSLATION;
    }

    /**
     * The title is applied only when the base class returns a form.
     */
    @Override
    public EntityCreateForm getEntityCreateForm() {
        final EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            createForm.setTitle("다국어 번역 정보 생성");
        }
        return createForm;
    }

    /**
     * Handed to the base class through getExplicitHeaderFields, in the order id, name, localeCode.
     */
    private final static String[] HEADER_FIELDS = new String[]{ "id", "name", "localeCode" };

    @Override
    protected String[] getExplicitHeaderFields() {
        return HEADER_FIELDS;
    }
}
