/*
 * Connects the admin screens for CMS field groups to the remote FieldClientService, following the
 * same pattern as the field screens. When a group is created, the ids ticked in the "createFields"
 * checkbox are sent with it as member field ids. The create form gets its checkbox options from a
 * tenant-wide field search. The detail form sets up a nested "fields" collection that lists the
 * group's own fields, ten per page. Searches, creates and deletes use the tenant alias of the
 * current web request.
 */
package io.lanrara.admin.view.service.entity.cms.field;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.cms.field.data.FieldGroupPresentation;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.field.data.FieldDTO;
import io.lanrara.cms.field.data.FieldGroupCreateForm;
import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.cms.field.data.FieldGroupDeleteForm;
import io.lanrara.cms.field.data.FieldGroupSearchForm;
import io.lanrara.cms.field.data.FieldGroupUpdateForm;
import io.lanrara.cms.field.data.FieldSearchForm;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CheckboxField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.CustomFieldType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.FieldClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class FieldGroupEntityService extends AbstractAdminEntityService<FieldGroupSearchForm> {
    public static final Class ENTITY_CLASS = FieldGroupDTO.class;
    /**
     * The only remote gateway this class uses, for both field groups and the field lookups that
     * fill the forms.
     */
    protected final FieldClientService fieldClientService;

    public FieldGroupEntityService(FieldClientService fieldClientService,
                                   @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                   @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                   @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                   @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.fieldClientService = fieldClientService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public FieldGroupSearchForm initializeSearchForm() {
        // The cast is needed because withTenantAlias returns a less specific type than
        // FieldGroupSearchForm.
        return (FieldGroupSearchForm) new FieldGroupSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times the remote search and the record building as two tasks; StopWatchUtil prints both
        // before returning.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        FieldGroupSearchForm searchForm = (FieldGroupSearchForm)entityList.getSearchForm();
        ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> data = fieldClientService.searchFieldGroups(searchForm);
        // On error it returns at once with only the message, so nothing is timed or counted.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");
        // The search form and total count come from the response, not the request.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (FieldGroupDTO page : data.getList()) {
                // Each row shows only id, name and creation time; member fields are listed only on
                // the detail form.
                CollectionRecord record = new CollectionRecord().addFields(page, "id", "name", "createdAt");
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();

        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        FieldGroupCreateForm form = new FieldGroupCreateForm();
        // The tenant alias comes from the request context; only name and description come from the
        // form.
        form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        form.setName(entityCreateForm.getFieldValue("name"));
        form.setDescription(entityCreateForm.getFieldValue("description"));

        // The cast assumes "createFields" is a CheckboxField; if it is missing or nothing is
        // ticked, fieldIds is left unset.
        CheckboxField fieldGroups = (CheckboxField) entityCreateForm.getFields().get("createFields");
        if (fieldGroups != null && CollectionUtils.isNotEmpty(fieldGroups.getInputValues())) {
            List<Long> values = new ArrayList<>();
            // Each ticked value is parsed as a long, so ["3","7"] becomes [3, 7]; a non-numeric
            // value throws NumberFormatException before the request is sent.
            for (String value : fieldGroups.getInputValues()) {
                values.add(Long.valueOf(value));
            }
            form.setFieldIds(values);
        }

        ResponseWrapper<Long> response = fieldClientService.createFieldGroup(form);
        EntityOperationResult result = new EntityOperationResult();
        // The result holds either the service error or the new group id.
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

        // A null or empty id list returns a 400 error without a remote call.
        if (CollectionUtils.isNotEmpty(ids)) {
            // A nested collection on a detail screen is removed by the base class; a null
            // collection or an EntityList deletes whole groups.
            if (collectionField != null && !(collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, ids);
            } else {
                // All ids go into one delete form and one request; a non-numeric id throws
                // NumberFormatException first.
                FieldGroupDeleteForm form = new FieldGroupDeleteForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
                for (String id : ids) {
                    form.addId(Long.valueOf(id));
                }
                ResponseWrapper<Boolean> response = fieldClientService.deleteFieldGroups(form);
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
            ResponseWrapper<FieldGroupDTO> response = fieldClientService.getFieldGroup(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            FieldGroupDTO fieldGroup = response.getData();
            // Built fresh from the base class, so presetEntityForm is not used.
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValue("id", String.valueOf(fieldGroup.getId()));
            entityForm.setFieldValue("name", fieldGroup.getName());
            entityForm.setFieldValue("tenantAlias", fieldGroup.getTenantAlias());
            entityForm.setFieldValue("description", fieldGroup.getDescription());
            entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(fieldGroup.getCreatedAt()));
            entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(fieldGroup.getUpdatedAt()));

            // The nested list is tied to this group: the parent id links it, the view link names
            // the screen that opens a row, and the search form limits it to this group's fields,
            // ten per page.
            CollectionField fieldGroups = (CollectionField) entityForm.getFields().get("fields");
            fieldGroups.setParentId(fieldGroup.getId());
            fieldGroups.setViewLink("cms-field-management");
            fieldGroups.setSearchForm(new FieldSearchForm().withFieldGroupId(fieldGroup.getId()).withPageSize(10));

            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        FieldGroupUpdateForm form = new FieldGroupUpdateForm();
        // The id comes from the value the form was loaded with, not the edited value; a
        // non-numeric id throws.
        Long id = Long.valueOf(entityForm.getOriginFieldValue("id"));
        form.setId(id);
        // Only name and description are sent, so group membership cannot change through this
        // update.
        form.setName(entityForm.getFieldValue("name"));
        form.setDescription(entityForm.getFieldValue("description"));

        ResponseWrapper<Boolean> response = fieldClientService.updateFieldGroup(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }

        // The response holds only a Boolean, so the result reports the id that was sent.
        return new EntityOperationResult().withId(form.getId());
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Delegates unchanged to the base class.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        return error;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.FIELD_GROUP;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            // The title and options are applied only when the base class returned a form.
            createForm.setTitle("신규 필드그룹 생성");
            // Offer every field of the tenant as a selectable option
            CheckboxField createFields = (CheckboxField) createForm.getFields().get("createFields");
            // The search uses only the tenant alias, so it returns the tenant's fields without a
            // group filter; its error flag is not checked before the list is read.
            ResponseListWrapper<FieldDTO, FieldSearchForm> result = fieldClientService.searchFields(
                    (FieldSearchForm) new FieldSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()));
            if (CollectionUtils.isNotEmpty(result.getList())) {
                for (FieldDTO dto : result.getList()) {
                    Long id = dto.getId();
                    String name = dto.getName();
                    CustomFieldType fieldType = dto.getFieldType();
                    // The option value is the id as text, and the label is the name followed by
                    // the translated type in brackets, e.g. field 12 named Title gives value "12"
                    // and label Title(T), where T is its translated type.
                    createFields.addOption(String.valueOf(id), name + "(" + fieldType.getTranslatedType() + ")");
                }
            } else {
                // With no fields to offer, the checkbox is hidden rather than shown empty.
                createFields.setHidden(true);
            }
        }
        return createForm;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata() {
        // Layout metadata comes from FieldGroupPresentation, separate from the FieldGroupDTO class
        // returned by getMetadataEntityClass.
        return EntityMetadataAnalyzer.analyze(FieldGroupPresentation.class);
    }

}
