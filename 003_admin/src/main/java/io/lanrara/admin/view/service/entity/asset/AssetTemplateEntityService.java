/*
 * Serves the admin screens for asset templates (list, view, create, update and delete), with every
 * call to AssetClientService scoped to the current request's tenant alias. Template ids are Long
 * values on the client side, so string ids from the admin layer are parsed before each view,
 * update and delete. The create wizard also overrides step validation: after the base checks pass,
 * any step that contains "templatePath" asks the service whether that path is already taken. The
 * client service is injected through the constructor.
 */
package io.lanrara.admin.view.service.entity.asset;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.asset.template.data.CheckDuplicateForm;
import io.lanrara.asset.template.data.CreateTemplateForm;
import io.lanrara.asset.template.data.DeleteTemplateForm;
import io.lanrara.asset.template.data.TemplateDTO;
import io.lanrara.asset.template.data.TemplateSearchForm;
import io.lanrara.asset.template.data.UpdateTemplateForm;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.asset.AssetClientService;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class AssetTemplateEntityService extends AbstractAdminEntityService<TemplateSearchForm> {

    /**
     * Set once by the constructor and shared by every operation below.
     */
    protected final AssetClientService assetClientService;

    public Class<?> getMetadataEntityClass() {
        return TemplateDTO.class;
    }

    @Override
    public TemplateSearchForm initializeSearchForm() {
        return new TemplateSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    public SectionType getSectionType() {
        return SectionType.ASSET_TEMPLATE;
    }

    /**
     * Same flow as other list services: remote search, keep the returned search form, then one
     * record per template with id, name, templatePath and createdAt.
     */
    public EntityList collectEntityListData(final EntityList entityList) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        TemplateSearchForm searchForm = (TemplateSearchForm) entityList.getSearchForm();
        ResponseListWrapper<TemplateDTO, TemplateSearchForm> list = assetClientService.searchTemplates(searchForm);
        if (list.isError()) {
            return entityList.withError(list.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        entityList.setSearchForm(list.getSearchForm());
        entityList.withTotalCount(list.getTotalCount());
        if (!CollectionUtils.isEmpty(list.getList())) {
            for (TemplateDTO dto : list.getList()) {
                CollectionRecord record = new CollectionRecord().addFields(dto, new String[]{"id", "name", "templatePath", "createdAt"});
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    public EntityForm getViewEntityForm(final EntityForm presetEntityForm, final Object id) {
        if (id != null) {
            // The id is converted with NumberUtil.getLong before the lookup, since the client
            // expects a numeric id.
            ResponseWrapper<TemplateDTO> response = assetClientService.getTemplate(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            TemplateDTO dto = response.getData();
            EntityForm entityForm = getFreshEntityForm();
            // Copies the listed properties by name from the DTO, including the attributes map. The
            // preset form is not used.
            entityForm.setFieldValues(dto, new String[]{"id", "name", "description", "sourceCode", "templatePath", "createdAt", "updatedAt", "attributes"});
            return entityForm;
        } else {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
    }

    public EntityOperationResult removeEntity(final CollectionField<?> collectionField, final List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            if (collectionField != null && !((Object) collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, ids);
            } else {
                // Each id goes through Long.valueOf, so "12" becomes 12L, while a non-numeric id
                // throws NumberFormatException out of this method because nothing here catches it.
                List<Long> templateIds = ids.stream().map(Long::valueOf).collect(Collectors.toList());
                DeleteTemplateForm form = new DeleteTemplateForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                        .addIds(templateIds.toArray(new Long[0]));
                ResponseWrapper<Boolean> response = assetClientService.deleteTemplates(form);
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            result.setError(new ErrorDTO("삭제할 템플릿 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    public EntityOperationResult updateEntity(EntityForm entityForm) {
        // Uses the original, unedited id value, parsed to Long for the update form and also
        // returned on success.
        Long id = NumberUtil.getLong(entityForm.getOriginFieldValue("id"));
        UpdateTemplateForm form = new UpdateTemplateForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withId(id)
                .withName(entityForm.getFieldValue("name"))
                .withDescription(entityForm.getFieldValue("description"))
                .withTemplatePath(entityForm.getFieldValue("templatePath"))
                .withSourceCode(entityForm.getFieldValue("sourceCode"));
        // Assumes "attributes" is an InlineMapField, and its simple map becomes the template
        // attributes.
        InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
        form.setAttributes(attributes.getSimpleMapValue());
        ResponseWrapper<Boolean> response = assetClientService.updateTemplate(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        } else {
            return new EntityOperationResult().withId(id);
        }
    }

    public EntityOperationResult createEntity(final EntityCreateForm entityCreateForm) {
        // The id is not set here, because the service assigns it and the result takes it from the
        // returned DTO.
        CreateTemplateForm form = new CreateTemplateForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withName(entityCreateForm.getFieldValue("name"))
                .withDescription(entityCreateForm.getFieldValue("description"))
                .withSourceCode(entityCreateForm.getFieldValue("sourceCode"))
                .withTemplatePath(entityCreateForm.getFieldValue("templatePath"));
        InlineMapField attributes = (InlineMapField) entityCreateForm.getFields().get("attributes");
        form.setAttributes(attributes.getSimpleMapValue());
        ResponseWrapper<TemplateDTO> response = assetClientService.createTemplate(form);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData().getId());
        }
        return result;
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // The duplicate check runs only when the base validation for this step found nothing.
        // Otherwise those errors return unchanged.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (error.isError()) {
            return error;
        } else {
            // Only fields on the current step are checked, so the remote check runs just on the
            // step that shows templatePath.
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
            for (String propertyName : fieldNames) {
                if (propertyName.equals("templatePath")) {
                    String templatePath = entityForm.getFieldValue("templatePath");
                    CheckDuplicateForm form = new CheckDuplicateForm().withTenantAlias(tenantAlias)
                            .withTemplatePath(templatePath);
                    ResponseWrapper<Boolean> response = assetClientService.checkDuplicates(form);
                    // A failed check call blocks the step just as a confirmed duplicate does, and
                    // the first hit returns.
                    if (response.isError() || BooleanUtils.isTrue(response.getData())) {
                        // Reports a message key, not text, against the templatePath field.
                        error.error("templatePath", new String[]{"error.message.event.template.duplicated"});
                        return error;
                    }
                }
            }
            // No duplicate found, or templatePath is not on this step, so the base result, which
            // has no errors, is returned.
            return error;
        }
    }

    public AssetTemplateEntityService(final AssetClientService assetClientService) {
        this.assetClientService = assetClientService;
    }
}
