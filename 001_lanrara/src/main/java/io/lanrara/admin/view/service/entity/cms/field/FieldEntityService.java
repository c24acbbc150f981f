/*
 * Connects the admin screens for custom CMS fields to the remote FieldClientService by turning
 * screen objects into request forms and responses back into screen objects. The listing takes the
 * search form the base class prepared, sends it with searchFields and builds one record per
 * returned field. Create, update, view, delete and active-status changes each make one remote
 * call. Each of those calls checks isError first and returns the error inside an EntityList,
 * EntityForm or EntityOperationResult instead of throwing. The tenant alias for searches, creates
 * and deletes is read from the current web request context, not from user input.
 */
package io.lanrara.admin.view.service.entity.cms.field;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.cms.field.data.FieldPresentation;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class FieldEntityService extends AbstractAdminEntityService<FieldSearchForm> {
    /**
     * Returned by getMetadataEntityClass; the raw Class type lets it be handed back as Class<?>
     * without a cast.
     */
    public static final Class ENTITY_CLASS = FieldDTO.class;
    /**
     * The only remote gateway this class uses, for reads as well as writes.
     */
    protected final FieldClientService fieldClientService;

    public FieldEntityService(
            @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
            @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
            @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
            @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager,
            FieldClientService fieldClientService) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.fieldClientService = fieldClientService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public FieldSearchForm initializeSearchForm() {
        // Each new search form is scoped to the tenant of the current web request; the cast is
        // needed because withTenantAlias returns a less specific type than FieldSearchForm.
        return (FieldSearchForm) new FieldSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Two named tasks are timed, the remote search and the record building, and StopWatchUtil
        // prints both at the end.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        FieldSearchForm searchForm = (FieldSearchForm)entityList.getSearchForm();
        ResponseListWrapper<FieldDTO, FieldSearchForm> data = fieldClientService.searchFields(searchForm);
        // On a failed search it returns at once with only the error message, so no records, no
        // total count and no timing output are produced.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");
        // The search form and total count are taken from the response rather than the request, so
        // the list keeps whatever the service sent back.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        // A null or empty result adds no rows, but the total count set above is kept.
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (FieldDTO field : data.getList()) {
                // Only these six properties become columns; other values such as description or
                // helpText appear only on the detail form.
                CollectionRecord record = new CollectionRecord().addFields(field,
                        "id", "name", "propertyName", "createdAt", "active", "fieldType");
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();

        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // Every value comes from the named fields of the screen form, except the tenant alias,
        // which comes from the request context.
        FieldCreateForm form = new FieldCreateForm();
        form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        form.setName(entityCreateForm.getFieldValue("name"));
        form.setDescription(entityCreateForm.getFieldValue("description"));
        form.setPropertyName(entityCreateForm.getFieldValue("propertyName"));
        // toBooleanObject gives TRUE for values like "true" or "on", FALSE for values like "false"
        // or "off", and null for blank or unrecognised text, so required can be sent as null.
        form.setRequired(BooleanUtils.toBooleanObject(entityCreateForm.getFieldValue("required")));
        // The raw string is resolved to a CustomFieldType constant; the cast is needed because
        // EnumTypeUtil returns a general type.
        form.setFieldType((CustomFieldType) EnumTypeUtil.getEnumType(CustomFieldType.class, entityCreateForm.getFieldValue("fieldType")));
        form.setHelpText(entityCreateForm.getFieldValue("helpText"));
        form.setPlaceHolder(entityCreateForm.getFieldValue("placeHolder"));
        form.setValidationRegex(entityCreateForm.getFieldValue("validationRegex"));
        form.setErrorMessage(entityCreateForm.getFieldValue("errorMessage"));
        // defaultIfEmpty turns a blank input into null, so "" is sent as an absent length while
        // "5" stays "5"; updateEntity passes these two values through without this step.
        form.setMinLength(StringUtils.defaultIfEmpty(entityCreateForm.getFieldValue("minLength"), null));
        form.setMaxLength(StringUtils.defaultIfEmpty(entityCreateForm.getFieldValue("maxLength"), null));

        ResponseWrapper<Long> response = fieldClientService.createField(form);
        EntityOperationResult result = new EntityOperationResult();
        // The result holds either the service error or the new id, never both.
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

        // A null or empty id list makes no remote call and returns a 400 error.
        if (CollectionUtils.isNotEmpty(ids)) {
            // A non-null collection that is not an EntityList is a nested list on a detail screen,
            // so its rows are removed by the base class; a null collection or an EntityList
            // deletes the fields themselves.
            if (collectionField != null && !(collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, ids);
            } else {
                FieldDeleteForm form = new FieldDeleteForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
                // All ids go into one delete form, so one request covers the whole selection; a
                // non-numeric id throws NumberFormatException before anything is sent.
                for (String id : ids) {
                    form.addId(Long.valueOf(id));
                }
                // On success the result carries neither id nor error.
                ResponseWrapper<Boolean> response = fieldClientService.deleteFields(form);
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            result.setError(new ErrorDTO("삭제할 필드 그룹을 찾을 수 없습니다.", 400));
        }

        return result;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id != null) {
            // NumberUtil.getLong converts the id object, which may arrive as text or as a number,
            // to a Long for the lookup.
            ResponseWrapper<FieldDTO> response = fieldClientService.getField(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            FieldDTO field = response.getData();
            // The form is built fresh from the base class, so presetEntityForm is not used here.
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValue("id", String.valueOf(field.getId()));
            entityForm.setFieldValue("name", field.getName());
            entityForm.setFieldValue("tenantAlias", field.getTenantAlias());
            entityForm.setFieldValue("description", field.getDescription());
            entityForm.setFieldValue("propertyName", field.getPropertyName());
            // Stored as the text "true" or "false" so the form can hold it as a string.
            entityForm.setFieldValue("required", BooleanUtils.toStringTrueFalse(field.getRequired()));
            // The form holds the type's string code, not the enum constant.
            entityForm.setFieldValue("fieldType", field.getFieldType().getType());
            entityForm.setFieldValue("helpText", field.getHelpText());
            entityForm.setFieldValue("placeHolder", field.getPlaceHolder());
            entityForm.setFieldValue("validationRegex", field.getValidationRegex());
            entityForm.setFieldValue("errorMessage", field.getErrorMessage());
            entityForm.setFieldValue("minLength", field.getMinLength());
            entityForm.setFieldValue("maxLength", field.getMaxLength());
            // Timestamps are stored as formatted text by LocalDateTimeUtil.
            entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(field.getCreatedAt()));
            entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(field.getUpdatedAt()));
            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        FieldUpdateForm form = new FieldUpdateForm();
        // The id comes from the value the form was loaded with, not from the current edited value;
        // a non-numeric id throws NumberFormatException.
        Long id = Long.valueOf(entityForm.getOriginFieldValue("id"));
        form.setId(id);
        form.setName(entityForm.getFieldValue("name"));
        form.setDescription(entityForm.getFieldValue("description"));
        // The update request carries no field type, property name or tenant alias, so this screen
        // cannot change them.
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

        // The update response holds only a Boolean, so the result reports the id that was sent.
        return new EntityOperationResult().withId(form.getId());
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Delegates unchanged to the base class, which decides whether the step passes.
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
        if (createForm != null) {
            // The title is set only when the base class returned a form.
            createForm.setTitle("신규 필드그룹 생성");
        }
        return createForm;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata() {
        // Screen layout metadata is analysed from FieldPresentation, which is separate from the
        // FieldDTO class reported by getMetadataEntityClass.
        return EntityMetadataAnalyzer.analyze(FieldPresentation.class);
    }

    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        // The id is passed through as text without parsing, and the same text becomes the result
        // id.
        ResponseWrapper<Boolean> response = fieldClientService.changeFieldActiveStatus(entityId, active);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(entityId);
    }
}
