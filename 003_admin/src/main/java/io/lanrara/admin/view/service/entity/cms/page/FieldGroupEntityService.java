/*
 * Backs the admin screens for CMS field groups, translating list, create, view, update and delete
 * requests into calls on the CMS page client and mapping the answers into presentation components.
 * Building the create form fetches the tenant's fields and offers them as checkbox options;
 * createEntity then reads the ticked option values as field ids and sends them with the new group.
 * The view form wires its nested "fields" collection to this group's id, with a search filtered by
 * that id and a page size of ten. Search, create and delete requests carry the tenant alias from
 * the current web request, and client errors are returned inside the result objects.
 */
package io.lanrara.admin.view.service.entity.cms.page;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.cms.page.data.FieldGroupPresentation;
import io.lanrara.cms.page.data.FieldDTO;
import io.lanrara.cms.page.data.FieldGroupCreateForm;
import io.lanrara.cms.page.data.FieldGroupDTO;
import io.lanrara.cms.page.data.FieldGroupDeleteForm;
import io.lanrara.cms.page.data.FieldGroupSearchForm;
import io.lanrara.cms.page.data.FieldGroupUpdateForm;
import io.lanrara.cms.page.data.FieldSearchForm;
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
import io.lanrara.endpoint.cms.CmsPageClientService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class FieldGroupEntityService extends AbstractAdminEntityService<FieldGroupSearchForm> {

    /**
     * Raw class handed to the base service through getMetadataEntityClass.
     */
    public static final Class ENTITY_CLASS = FieldGroupDTO.class;

    @Resource(name = "rcmCmsPageClientService")
    protected CmsPageClientService cmsPageClientService;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public FieldGroupSearchForm initializeSearchForm() {
        // The cast restores the concrete search form type from the fluent call's return.
        return (FieldGroupSearchForm) new FieldGroupSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times the remote search and the record building separately; an error response returns
        // before either is stopped or printed.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        FieldGroupSearchForm searchForm = (FieldGroupSearchForm) entityList.getSearchForm();

        ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> data = cmsPageClientService.searchFieldGroups(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        // The response's search form and total count replace the request's, so the list shows the
        // values the backend reports.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (FieldGroupDTO page : data.getList()) {
                CollectionRecord record = new CollectionRecord()
                        .addFields(page, new String[]{"id", "name", "createdAt"});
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
        form.setName(entityCreateForm.getInputValueOrDefault("name"));
        form.setDescription(entityCreateForm.getInputValueOrDefault("description"));
        // The checkbox values are field ids; if the field is absent or nothing is ticked, fieldIds
        // stays unset. Ticked values "3" and "7" become the list [3, 7], and a non-numeric value
        // throws NumberFormatException before the create call.
        CheckboxField fieldGroups = (CheckboxField) entityCreateForm.getFields().get("createFields");
        if (fieldGroups != null && CollectionUtils.isNotEmpty(fieldGroups.getInputValues())) {
            List<Long> values = new ArrayList<>();
            for (String value : fieldGroups.getInputValues()) {
                values.add(Long.valueOf(value));
            }
            form.setFieldIds(values);
        }
        // On success the response data is the new group's id.
        ResponseWrapper<Long> response = cmsPageClientService.createFieldGroup(form);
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
            // A null collection field or the top-level list means deleting the groups themselves;
            // a nested collection, such as the group's "fields", goes to the base class removal
            // instead.
            if (collectionField == null || collectionField instanceof EntityList) {
                FieldGroupDeleteForm form = new FieldGroupDeleteForm()
                        .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
                for (String id : ids) {
                    // Long.valueOf throws on a non-numeric id, aborting the batch before the
                    // delete request is sent.
                    form.addId(Long.valueOf(id));
                }
                ResponseWrapper<Boolean> response = cmsPageClientService.deleteFieldGroups(form);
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
            ResponseWrapper<FieldGroupDTO> response = cmsPageClientService.getFieldGroup(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            } else {
                FieldGroupDTO fieldGroup = response.getData();
                // A fresh form from the metadata is filled with the group's values converted to
                // strings.
                EntityForm entityForm = getFreshEntityForm();
                entityForm.setFieldValue("id", String.valueOf(fieldGroup.getId()));
                entityForm.setFieldValue("name", fieldGroup.getName());
                entityForm.setFieldValue("tenantAlias", fieldGroup.getTenantAlias());
                entityForm.setFieldValue("description", fieldGroup.getDescription());
                entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(fieldGroup.getCreatedAt()));
                entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(fieldGroup.getUpdatedAt()));
                // The nested collection is given the group id as its parent and a search form
                // filtered by that id with page size 10.
                CollectionField fieldGroups = (CollectionField) entityForm.getFields().get("fields");
                fieldGroups.setParentId(fieldGroup.getId());
                fieldGroups.setSearchForm((SearchForm) new FieldSearchForm()
                        .withFieldGroupId(fieldGroup.getId())
                        .withPageSize(10));
                return entityForm;
            }
        }
        // A null id returns a form holding only the error, with no remote call.
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        FieldGroupUpdateForm form = new FieldGroupUpdateForm();
        // The id comes from the form's stored value and must parse as a long.
        Long id = Long.valueOf(entityForm.getFieldValue("id"));
        form.setId(id);
        // Only name and description are sent; field membership is not part of this update.
        form.setName(entityForm.getInputValue("name"));
        form.setDescription(entityForm.getInputValue("description"));
        ResponseWrapper<Boolean> response = cmsPageClientService.updateFieldGroup(form);
        if (response.isError()) {
            EntityOperationResult result = new EntityOperationResult().withError(response.getError());
            return result;
        }
        // The update response holds only a Boolean, so the sent id is echoed back.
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
        return SectionType.FIELD_GROUP;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // A remote search runs each time the create form is built, so the checkbox options show
        // the tenant's fields at that moment.
        EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            createForm.setTitle("신규 필드그룹 생성");
            CheckboxField createFields = (CheckboxField) createForm.getFields().get("createFields");
            ResponseListWrapper<FieldDTO, FieldSearchForm> result = cmsPageClientService.searchFields((FieldSearchForm) new FieldSearchForm()
                    .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()));
            if (CollectionUtils.isNotEmpty(result.getList())) {
                for (FieldDTO dto : result.getList()) {
                    Long id = dto.getId();
                    String name = dto.getName();
                    CustomFieldType fieldType = dto.getFieldType();
                    // Option value is the field id and the label is the name followed by the
                    // translated type in parentheses, so id 12 named "Title" with translated type
                    // "Text" becomes value "12" and label "Title(Text)".
                    createFields.addOption(String.valueOf(id), name + "(" + fieldType.getTranslatedType() + ")");
                }
            } else {
                // With no fields to choose from, the checkbox is hidden rather than shown empty.
                createFields.setHidden(true);
            }
        }
        return createForm;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata() {
        // Metadata is built from FieldGroupPresentation instead of the DTO class.
        return EntityMetadataAnalyzer.analyze(FieldGroupPresentation.class);
    }
}
