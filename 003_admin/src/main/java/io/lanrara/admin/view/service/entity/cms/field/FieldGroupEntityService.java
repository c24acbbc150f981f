/*
 * Adapts the admin screen's generic entity operations for CMS field groups onto FieldClientService
 * calls, using the same steps for list, create, view, update and delete: read form values, call
 * the client, then wrap the result. Field groups link to fields in two places. getEntityCreateForm
 * fills a checkbox with the tenant's existing fields, and createEntity sends the ticked ids as
 * fieldIds. The view form shows a group's member fields through a nested collection filtered by
 * the group id. The checkbox only has options on forms built by getEntityCreateForm.
 */
package io.lanrara.admin.view.service.entity.cms.field;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.cms.field.data.FieldGroupPresentation;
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
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.FieldClientService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class FieldGroupEntityService extends AbstractAdminEntityService<FieldGroupSearchForm> {
    public static final Class ENTITY_CLASS = FieldGroupDTO.class;

    @Resource(name = "rcmFieldClientService")
    protected FieldClientService fieldClientService;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public FieldGroupSearchForm initializeSearchForm() {
        // Each new search starts scoped to the tenant of the current web request.
        return new FieldGroupSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times the remote search and the record building as two tasks and prints both at the end;
        // an early error return skips the print.
        StopWatch stopWatch = new StopWatch();

        stopWatch.start("데이터 조회");
        // The list's search form must be a FieldGroupSearchForm, normally from
        // initializeSearchForm, or this cast throws ClassCastException.
        FieldGroupSearchForm searchForm = (FieldGroupSearchForm) entityList.getSearchForm();

        ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> data = fieldClientService.searchFieldGroups(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");
        // Adopts the response's search form and total count, so the paging shown with the list
        // matches what the service reports.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (FieldGroupDTO fieldGroup : data.getList()) {
                // Rows carry only id, name and createdAt, copied by property name, and member
                // fields are not listed here.
                CollectionRecord record = new CollectionRecord()
                        .addFields(fieldGroup, "id", "name", "createdAt");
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
        form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        form.setName(entityCreateForm.getFieldValue("name"));
        form.setDescription(entityCreateForm.getFieldValue("description"));
        // 생성할 필드 선택
        CheckboxField createFields = (CheckboxField) entityCreateForm.getFields().get("createFields");
        if (createFields != null && CollectionUtils.isNotEmpty(createFields.getInputValues())) {
            List<Long> values = new ArrayList<>();
            for (String value : createFields.getInputValues()) {
                // Each ticked value is an option key that getEntityCreateForm wrote as
                // String.valueOf of a field id, so it parses back to that id; for example "7"
                // becomes 7L.
                values.add(Long.valueOf(value));
            }
            form.setFieldIds(values);
        }
        ResponseWrapper<Long> response = fieldClientService.createFieldGroup(form);
        EntityOperationResult result = new EntityOperationResult();
        // The error from the client goes into the result instead of being thrown; on success the
        // result takes the new group id from the response.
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
            // A null collection field or an EntityList means the ids name top-level groups, which
            // are deleted in one batch request; any other collection field goes to the inherited
            // removeSubCollectionRecords.
            if (collectionField == null || collectionField instanceof EntityList) {
                FieldGroupDeleteForm form = new FieldGroupDeleteForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
                for (String id : ids) {
                    // A non-numeric id throws NumberFormatException before the request is sent, so
                    // nothing is deleted.
                    form.addId(Long.valueOf(id));
                }
                ResponseWrapper<Boolean> response = fieldClientService.deleteFieldGroups(form);
                if (response.isError()) {
                    result.setError(response.getError());
                }
            } else {
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            // A null or empty id list makes no client call and returns a 400 error.
            result.setError(new ErrorDTO("삭제할 필드 그룹을 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // presetEntityForm is ignored, and a null id falls through to the error form without a
        // client call.
        if (id != null) {
            ResponseWrapper<FieldGroupDTO> response = fieldClientService.getFieldGroup(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            FieldGroupDTO fieldGroup = response.getData();
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValue("id", String.valueOf(fieldGroup.getId()));
            entityForm.setFieldValue("name", fieldGroup.getName());
            entityForm.setFieldValue("tenantAlias", fieldGroup.getTenantAlias());
            entityForm.setFieldValue("description", fieldGroup.getDescription());
            entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(fieldGroup.getCreatedAt()));
            entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(fieldGroup.getUpdatedAt()));

            // 필드 목록 설정
            CollectionField fields = (CollectionField) entityForm.getFields().get("fields");
            // Ties the nested list to this group: parentId records the owning group, and the
            // search form limits the listing to fields with this group id, ten per page, so group
            // 3 lists pages of at most ten of its own fields.
            fields.setParentId(fieldGroup.getId());
            fields.setViewLink("cms-field-management");
            fields.setSearchForm((SearchForm) new FieldSearchForm().withFieldGroupId(fieldGroup.getId()).withPageSize(10));
            return entityForm;

        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        FieldGroupUpdateForm form = new FieldGroupUpdateForm();
        // The id is read with getOriginFieldValue; a null or non-numeric value throws
        // NumberFormatException before the request.
        Long id = Long.valueOf(entityForm.getOriginFieldValue("id"));
        form.setId(id);
        // Only name and description are sent, so this update does not change the field membership
        // chosen at creation.
        form.setName(entityForm.getFieldValue("name"));
        form.setDescription(entityForm.getFieldValue("description"));
        ResponseWrapper<Boolean> response = fieldClientService.updateFieldGroup(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        // Returns the parsed id, because the response body is only a Boolean.
        return new EntityOperationResult().withId(form.getId());
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Adds no group-specific checks to the base class validation.
        return super.validateStepForm(entityForm, currentOrder);
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.FIELD_GROUP;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // A null form from the base class is returned as is, with no client call.
        EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            createForm.setTitle("신규 필드그룹 생성");
            // 사용할 필드를 선택한다. 필드가 없는 경우에는 선택 항목을 숨긴다.
            CheckboxField createFields = (CheckboxField) createForm.getFields().get("createFields");
            // Lists the current tenant's fields, using an otherwise default search form, to build
            // the options; only the fields this search returns can be offered.
            ResponseListWrapper<FieldDTO, FieldSearchForm> result = fieldClientService.searchFields(
                    new FieldSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
            );
            if (result.isError()) {
                // A failed lookup throws instead of returning a form, so no create form is
                // produced.
                throw new IllegalStateException(result.getError().getMessage());
            }
            if (CollectionUtils.isNotEmpty(result.getList())) {
                for (FieldDTO dto : result.getList()) {
                    Long id = dto.getId();
                    String name = dto.getName();
                    CustomFieldType fieldType = dto.getFieldType();
                    // The option value is the field id as text, which createEntity parses back,
                    // and the label is the name followed by the translated type in parentheses;
                    // for example id 7 named "title" gives the value "7". Each field must have a
                    // non-null fieldType.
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
        // Screen metadata is derived from the FieldGroupPresentation class rather than from
        // FieldGroupDTO.
        return EntityMetadataAnalyzer.analyze(FieldGroupPresentation.class);
    }
}
