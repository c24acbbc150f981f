/*
 * Adapts the admin screen's generic entity operations for custom CMS fields onto
 * FieldClientService calls. Each operation reads values by string key from a presentation form or
 * list, copies them into a request form, calls the client, and wraps the response in an
 * EntityList, EntityForm or EntityOperationResult. A client error is passed along as an error
 * message instead of being thrown. Search, create and delete take the tenant alias from the web
 * request context through TenantHelper. Screen metadata is built from FieldPresentation rather
 * than from the DTO class.
 */
package io.lanrara.admin.view.service.entity.cms.field;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.cms.field.data.FieldPresentation;
import io.lanrara.cms.field.data.FieldCreateForm;
import io.lanrara.cms.field.data.FieldDTO;
import io.lanrara.cms.field.data.FieldDeleteForm;
import io.lanrara.cms.field.data.FieldSearchForm;
import io.lanrara.cms.field.data.FieldUpdateForm;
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
import io.lanrara.endpoint.cms.FieldClientService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class FieldEntityService extends AbstractAdminEntityService<FieldSearchForm> {
    public static final Class ENTITY_CLASS = FieldDTO.class;

    @Resource(name = "rcmFieldClientService")
    protected FieldClientService fieldClientService;

    /**
     * Reports FieldDTO as the entity class, while the displayed metadata itself comes from
     * overrideEntityMetadata.
     */
    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public FieldSearchForm initializeSearchForm() {
        // Each new search starts scoped to the tenant of the current web request, and its other
        // criteria keep the defaults of FieldSearchForm.
        return new FieldSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times two phases, the remote search and the record building, and prints both through
        // StopWatchUtil at the end; an early error return skips the print.
        StopWatch stopWatch = new StopWatch();

        stopWatch.start("데이터 조회");
        // The list must already carry a FieldSearchForm, normally one from initializeSearchForm;
        // any other type fails this cast with ClassCastException.
        FieldSearchForm searchForm = (FieldSearchForm) entityList.getSearchForm();

        ResponseListWrapper<FieldDTO, FieldSearchForm> data = fieldClientService.searchFields(searchForm);
        if (data.isError()) {
            // On failure only the error message is set on the list, so it gets no records and no
            // total count.
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");
        // Adopts the search form returned in the response, so the paging and filters shown with
        // the list match what the service reports along with its total count.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        // A null or empty result list leaves the list with no records, but the total count set
        // above is kept.
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (FieldDTO field : data.getList()) {
                // Each row copies only these six properties from the DTO, looked up by name; any
                // other DTO property is not copied into the row.
                CollectionRecord record = new CollectionRecord()
                        .addFields(field, "id", "name", "propertyName", "createdAt", "active", "fieldType");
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
        // Only create-form values are copied, active is not set here, and the tenant comes from
        // the request rather than from user input.
        form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        form.setName(entityCreateForm.getFieldValue("name"));
        form.setDescription(entityCreateForm.getFieldValue("description"));
        form.setPropertyName(entityCreateForm.getFieldValue("propertyName"));
        // BooleanUtils maps text such as "true", "yes" or "on" to TRUE and "false", "no" or "off"
        // to FALSE; null or any other text gives null, which leaves required unset.
        form.setRequired(BooleanUtils.toBooleanObject(entityCreateForm.getFieldValue("required")));
        form.setFieldType(EnumTypeUtil.getEnumType(CustomFieldType.class, entityCreateForm.getFieldValue("fieldType")));
        form.setHelpText(entityCreateForm.getFieldValue("helpText"));
        form.setPlaceHolder(entityCreateForm.getFieldValue("placeHolder"));
        form.setValidationRegex(entityCreateForm.getFieldValue("validationRegex"));
        form.setErrorMessage(entityCreateForm.getFieldValue("errorMessage"));
        // An empty input becomes null, so a blank box sends no limit instead of an empty string;
        // for example "" gives null and "5" stays "5".
        form.setMinLength(StringUtils.defaultIfEmpty(entityCreateForm.getFieldValue("minLength"), null));
        form.setMaxLength(StringUtils.defaultIfEmpty(entityCreateForm.getFieldValue("maxLength"), null));
        ResponseWrapper<Long> response = fieldClientService.createField(form);
        EntityOperationResult result = new EntityOperationResult();
        // The error from the client is carried in the result; on success the id that the service
        // returned for the new field becomes the result id.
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
            // A null collection field or an EntityList means the ids name top-level fields, which
            // are deleted in one batch request; any other collection field goes to the inherited
            // removeSubCollectionRecords.
            if (collectionField == null || collectionField instanceof EntityList) {
                FieldDeleteForm form = new FieldDeleteForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
                for (String id : ids) {
                    // Each id must parse as a long; a value like "abc" throws
                    // NumberFormatException here, before the delete request is sent, so nothing is
                    // deleted.
                    form.addId(Long.valueOf(id));
                }
                ResponseWrapper<Boolean> response = fieldClientService.deleteFields(form);
                if (response.isError()) {
                    result.setError(response.getError());
                }
            } else {
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            // A null or empty id list never reaches the client and yields a 400 error.
            result.setError(new ErrorDTO("삭제할 필드 그룹을 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // presetEntityForm is not read; a null id falls through to the error form at the end
        // without a client call.
        if (id != null) {
            ResponseWrapper<FieldDTO> response = fieldClientService.getField(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            FieldDTO field = response.getData();
            // Starts from a fresh form supplied by the base class and fills every value as a
            // string keyed by presentation field name.
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValue("id", String.valueOf(field.getId()));
            entityForm.setFieldValue("name", field.getName());
            entityForm.setFieldValue("tenantAlias", field.getTenantAlias());
            entityForm.setFieldValue("description", field.getDescription());
            entityForm.setFieldValue("propertyName", field.getPropertyName());
            // A Boolean becomes "true" or "false", and a null required becomes null.
            entityForm.setFieldValue("required", BooleanUtils.toStringTrueFalse(field.getRequired()));
            // The fetched field must have a non-null fieldType; the form stores its getType()
            // string, not the enum.
            entityForm.setFieldValue("fieldType", field.getFieldType().getType());
            entityForm.setFieldValue("active", BooleanUtils.toStringTrueFalse(field.isActive()));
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
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        FieldUpdateForm form = new FieldUpdateForm();
        // The id is read with getOriginFieldValue, not getFieldValue; a null or non-numeric value
        // throws NumberFormatException before any request is made.
        Long id = Long.valueOf(entityForm.getOriginFieldValue("id"));
        // Only the values below are copied, so propertyName, fieldType and active are absent from
        // this request; the active flag has its own call in changeActiveStatus.
        form.setId(id);
        form.setName(entityForm.getFieldValue("name"));
        form.setDescription(entityForm.getFieldValue("description"));
        form.setRequired(entityForm.getFieldValueAsBoolean("required"));
        form.setHelpText(entityForm.getFieldValue("helpText"));
        form.setPlaceHolder(entityForm.getFieldValue("placeHolder"));
        form.setValidationRegex(entityForm.getFieldValue("validationRegex"));
        form.setErrorMessage(entityForm.getFieldValue("errorMessage"));
        form.setMinLength(entityForm.getFieldValue("minLength"));
        form.setMaxLength(entityForm.getFieldValue("maxLength"));
        ResponseWrapper<Boolean> response = fieldClientService.updateField(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        // Success returns the id parsed above, because the update response carries only a Boolean.
        return new EntityOperationResult().withId(form.getId());
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Adds no field-specific checks; validation is left entirely to the base class.
        return super.validateStepForm(entityForm, currentOrder);
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.FIELD;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // The base class may return null, and in that case null is passed through untouched.
        EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            createForm.setTitle("신규 필드그룹 생성");
        }
        return createForm;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata() {
        // EntityMetadataAnalyzer derives the metadata from the FieldPresentation class, not from
        // FieldDTO.
        return EntityMetadataAnalyzer.analyze(FieldPresentation.class);
    }

    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        // The id stays a string throughout, and on success that same string becomes the result id.
        ResponseWrapper<Boolean> response = fieldClientService.changeFieldActiveStatus(entityId, active);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(entityId);
    }
}
