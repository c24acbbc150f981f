/*
 * Backs the admin screens for CMS custom fields by turning list, create, view, update and delete
 * requests into calls on the CMS page client, then mapping the responses back into presentation
 * components. Search, create and delete requests carry the tenant alias read from the current web
 * request, so these methods must run inside a request context. When a client response reports an
 * error, its message or error object is placed in the returned EntityList, EntityForm or
 * EntityOperationResult rather than thrown. Form and list layout come from metadata analyzed from
 * FieldPresentation.
 */
package io.lanrara.admin.view.service.entity.cms.page;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.cms.page.data.FieldPresentation;
import io.lanrara.cms.page.data.FieldCreateForm;
import io.lanrara.cms.page.data.FieldDTO;
import io.lanrara.cms.page.data.FieldDeleteForm;
import io.lanrara.cms.page.data.FieldSearchForm;
import io.lanrara.cms.page.data.FieldUpdateForm;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.CustomFieldType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CmsPageClientService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class FieldEntityService  extends AbstractAdminEntityService<FieldSearchForm> {

    /**
     * Raw class handed to the base service through getMetadataEntityClass.
     */
    public static final Class ENTITY_CLASS = FieldDTO.class;

    /**
     * Client bean injected by name; every remote read and write in this service goes through it.
     */
    @Resource(name = "rcmCmsPageClientService")
    protected CmsPageClientService cmsPageClientService;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public FieldSearchForm initializeSearchForm() {
        // The cast turns the value returned by the fluent withTenantAlias call back into the
        // concrete search form type.
        return (FieldSearchForm) new FieldSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                ;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times two phases, the remote search and the record building, and prints both through
        // StopWatchUtil; on the early error return the watch is neither stopped nor printed.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        FieldSearchForm searchForm = (FieldSearchForm) entityList.getSearchForm();

        ResponseListWrapper<FieldDTO, FieldSearchForm> data = cmsPageClientService.searchFields(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        // Replaces the incoming search form with the one the response returns, together with the
        // total count, so the list reflects what the backend reports.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (FieldDTO page : data.getList()) {
                // Only these five properties of each DTO become columns; a property left out here
                // never appears in the list.
                CollectionRecord record = new CollectionRecord()
                        .addFields(page, new String[]{"id", "name", "createdAt", "active", "fieldType"});
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        FieldCreateForm form = new FieldCreateForm();
        form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        // Each input is read with getInputValueOrDefault, so empty inputs fall back to whatever
        // default the create form supplies.
        form.setName(entityCreateForm.getInputValueOrDefault("name"));
        form.setDescription(entityCreateForm.getInputValueOrDefault("description"));
        form.setPropertyName(entityCreateForm.getInputValueOrDefault("propertyName"));
        // BooleanUtils.toBooleanObject maps "true", "yes" or "on" to TRUE and "false", "no" or
        // "off" to FALSE, ignoring case; null or any other text gives null, which leaves required
        // unset.
        form.setRequired(BooleanUtils.toBooleanObject(entityCreateForm.getInputValueOrDefault("required")));
        form.setFieldType((CustomFieldType) EnumTypeUtil.getEnumType(CustomFieldType.class, entityCreateForm.getInputValueOrDefault("fieldType")));
        form.setHelpText(entityCreateForm.getInputValueOrDefault("helpText"));
        form.setPlaceHolder(entityCreateForm.getInputValueOrDefault("placeHolder"));
        form.setValidationRegex(entityCreateForm.getInputValueOrDefault("validationRegex"));
        form.setErrorMessage(entityCreateForm.getInputValueOrDefault("errorMessage"));
        // defaultIfEmpty sends a blank length as null rather than as an empty string: "" becomes
        // null, while "5" stays "5".
        form.setMinLength(StringUtils.defaultIfEmpty(entityCreateForm.getInputValueOrDefault("minLength"), null));
        form.setMaxLength(StringUtils.defaultIfEmpty(entityCreateForm.getInputValueOrDefault("maxLength"), null));
        // On success the response data is the id of the new field, which becomes the result id;
        // otherwise only the error is set.
        ResponseWrapper<Long> response = cmsPageClientService.createField(form);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData());
        }
        return result;
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // A null collection field or the top-level EntityList means deleting fields
            // themselves; any other collection field means removing nested records, which the base
            // class handles.
            if (collectionField == null || collectionField instanceof EntityList) {
                    FieldDeleteForm form = new FieldDeleteForm()
                            .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
                    for (String id : ids) {
                        // Long.valueOf throws NumberFormatException on a non-numeric id before any
                        // remote call, so one bad id stops the whole batch.
                        form.addId(Long.valueOf(id));
                    }
                    // All ids go in a single delete request; on success the result carries neither
                    // id nor error.
                    ResponseWrapper<Boolean> response = cmsPageClientService.deleteFields(form);
                    if (response.isError()) {
                        result.setError(response.getError());
                    }
            } else {
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            // A null or empty id list returns a 400 error without calling the client.
            result.setError(new ErrorDTO("삭제할 필드 그룹을 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public EntityForm getViewEntityForm(Object id) {
        if (id != null) {
            ResponseWrapper<FieldDTO> response = cmsPageClientService.getField(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            } else {
                FieldDTO field = response.getData();
                // A fresh form from the metadata is filled field by field with the DTO values
                // converted to strings.
                EntityForm entityForm = getFreshEntityForm();
                entityForm.setFieldValue("id", String.valueOf(field.getId()));
                entityForm.setFieldValue("name", field.getName());
                entityForm.setFieldValue("tenantAlias", field.getTenantAlias());
                entityForm.setFieldValue("description", field.getDescription());
                entityForm.setFieldValue("propertyName", field.getPropertyName());
                // toStringTrueFalse yields "true" or "false", or null when required is null.
                entityForm.setFieldValue("required", BooleanUtils.toStringTrueFalse(field.getRequired()));
                entityForm.setFieldValue("fieldType", field.getFieldType().getType());
                entityForm.setFieldValue("helpText", field.getHelpText());
                entityForm.setFieldValue("placeHolder", field.getPlaceHolder());
                entityForm.setFieldValue("validationRegex", field.getValidationRegex());
                entityForm.setFieldValue("errorMessage", field.getErrorMessage());
                entityForm.setFieldValue("minLength", field.getMinLength());
                entityForm.setFieldValue("maxLength", field.getMaxLength());
                entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(field.getCreatedAt()));
                entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(field.getUpdatedAt()));
                return entityForm;
            }
        }
        // A null id skips the remote call and returns a form holding only the error.
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        // Update sends only the editable properties; tenant alias, propertyName and fieldType are
        // not included, so this service cannot change them after creation.
        FieldUpdateForm form = new FieldUpdateForm();
        // The id comes from the form's stored value; a missing or non-numeric value throws here
        // before any remote call.
        Long id = Long.valueOf(entityForm.getFieldValue("id"));
        form.setId(id);
        form.setName(entityForm.getFieldValue("name"));
        form.setDescription(entityForm.getFieldValue("description"));
        form.setRequired(BooleanUtils.toBooleanObject(entityForm.getFieldValue("required")));
        form.setHelpText(entityForm.getFieldValue("helpText"));
        form.setPlaceHolder(entityForm.getFieldValue("placeHolder"));
        form.setValidationRegex(entityForm.getFieldValue("validationRegex"));
        form.setErrorMessage(entityForm.getFieldValue("errorMessage"));
        form.setMinLength(StringUtils.defaultIfEmpty(entityForm.getInputValue("minLength"), null));
        form.setMaxLength(StringUtils.defaultIfEmpty(entityForm.getInputValue("maxLength"), null));
        ResponseWrapper<Boolean> response = cmsPageClientService.updateField(form);
        if (response.isError()) {
            EntityOperationResult result = new EntityOperationResult().withError(response.getError());
            return result;
        }
        // On success the result echoes the id that was sent, since the update response carries
        // only a Boolean.
        EntityOperationResult result = new EntityOperationResult().withId(form.getId());
        return result;
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        return error;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.FIELD;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        EntityCreateForm createForm = super.getEntityCreateForm();
        // The base may return null, so the title is set only when a form exists.
        if (createForm != null) {
            createForm.setTitle("신규 필드그룹 생성");
        }
        return createForm;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata() {
        // Metadata is built from FieldPresentation instead of the DTO class.
        return EntityMetadataAnalyzer.analyze(FieldPresentation.class);
    }
}
