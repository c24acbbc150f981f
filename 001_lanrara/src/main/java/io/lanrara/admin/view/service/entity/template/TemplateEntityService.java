/*
 * Manages templates in the admin screens by translating between admin form components (EntityList,
 * EntityForm, EntityCreateForm) and the request forms of the remote TemplateClientService. Most
 * requests are stamped with the tenant alias taken from the current web request context. Every
 * client response is checked with isError, and an error message or ErrorDTO is returned in the
 * result rather than thrown. The list view fills one record per template. The detail view loads
 * one template by id. Create and update copy the same text fields plus an attributes map. Remove
 * deletes top-level templates in one call and hands nested collection rows to the base class. Step
 * validation adds a duplicate templatePath check to the base rules.
 */
package io.lanrara.admin.view.service.entity.template;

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
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.template.TemplateClientService;
import io.lanrara.template.data.CheckDuplicateForm;
import io.lanrara.template.data.CreateTemplateForm;
import io.lanrara.template.data.DeleteTemplateForm;
import io.lanrara.template.data.TemplateDTO;
import io.lanrara.template.data.TemplateSearchForm;
import io.lanrara.template.data.UpdateTemplateForm;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * <pre>
 * 템플릿 설정 관리 서비스
 * </pre>
 *
 */
@Service
public class TemplateEntityService extends AbstractAdminEntityService<TemplateSearchForm> {

    /**
     * The only remote dependency of this class; it is set once in the constructor and used by
     * every data operation.
     */
    protected final TemplateClientService templateClientService;

    public TemplateEntityService(TemplateClientService templateClientService, @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.templateClientService = templateClientService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return TemplateDTO.class;
    }

    @Override
    public TemplateSearchForm initializeSearchForm() {
        return (TemplateSearchForm) new TemplateSearchForm()
            .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.ASSET_TEMPLATE;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times two phases, fetching and building records, and prints them through StopWatchUtil
        // once the list is complete.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        TemplateSearchForm searchForm = (TemplateSearchForm) entityList.getSearchForm();
        // The search form from the list screen goes to the client as it is; paging and filters
        // come from whatever the screen put in it.
        ResponseListWrapper<TemplateDTO, TemplateSearchForm> list = this.templateClientService.searchTemplates(searchForm);
        if (list.isError()) {
            return entityList
                .withError(list.getError().getMessage());
        }
        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");
        // The list takes the search form returned by the service in place of the one it sent.
        entityList.setSearchForm((FieldsSearchForm) list.getSearchForm());
        entityList.withTotalCount(list.getTotalCount());
        // A null or empty result adds no records, but the total count from the line above is still
        // applied.
        if (CollectionUtils.isNotEmpty(list.getList())) {
            for (TemplateDTO dto : list.getList()) {
                // Each list row exposes only these four DTO properties. Description, source code
                // and attributes appear only in the detail form.
                CollectionRecord record = new CollectionRecord()
                    .addFields(dto, new String[]{
                        "id",
                        "name",
                        "templatePath",
                        "createdAt"
                    });
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);

        return entityList;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id != null) {
            // The id may arrive as any object, and NumberUtil.getLong turns it into the Long the
            // client expects.
            ResponseWrapper<TemplateDTO> response = this.templateClientService.getTemplate(
                NumberUtil.getLong(id)
            );
            if (response.isError()) {
                return new EntityForm()
                    .withError(response.getError().getMessage());
            }

            TemplateDTO dto = response.getData();

            EntityForm entityForm = getFreshEntityForm();
            // Eight properties are loaded into the form, "attributes" among them.
            entityForm.setFieldValues(dto, new String[]{
                "id",
                "name",
                "description",
                "sourceCode",
                "templatePath",
                "createdAt",
                "updatedAt",
                "attributes"
            });
            return entityForm;
        }
        return new EntityForm()
            .withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // A null field or an EntityList means the templates themselves are being deleted. Any
            // other collection field is a nested collection, and its rows are removed by the base
            // class instead.
            if (collectionField == null || (Object) collectionField instanceof EntityList) {
                // Each id string is parsed with Long.valueOf, so "12" becomes 12L. A non-numeric
                // id throws NumberFormatException before any delete request is sent.
                List<Long> fieldIds = ids.stream()
                    .map(Long::valueOf)
                    .collect(Collectors.toList());
                DeleteTemplateForm form = new DeleteTemplateForm()
                    .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                    .addIds(fieldIds.toArray(new Long[0]));
                // One request deletes all the ids together. On success the result carries neither
                // an id nor an error.
                ResponseWrapper<Boolean> response = this.templateClientService.deleteTemplates(form);
                if (response.isError()) {
                    result.setError(response.getError());
                }
            } else {
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            // A null or empty id list is rejected with status 400, and no remote call is made.
            result.setError(new ErrorDTO(
                "삭제할 템플릿 정보를 찾을 수 없습니다.", 400
            ));
        }
        return result;
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        // The id is read through getOriginFieldValue, while every other field below uses
        // getFieldValue.
        Long id = NumberUtil.getLong(entityForm.getOriginFieldValue("id"));
        UpdateTemplateForm form = new UpdateTemplateForm()
            .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
            .withId(id)
            .withName(entityForm.getFieldValue("name"))
            .withDescription(entityForm.getFieldValue("description"))
            .withTemplatePath(entityForm.getFieldValue("templatePath"))
            .withSourceCode(entityForm.getFieldValue("sourceCode"));
        // The attributes field is cast to InlineMapField, and its simple map value is sent as the
        // template's attributes. The create path does the same.
        InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
        form.setAttributes(attributes.getSimpleMapValue());
        ResponseWrapper<Boolean> response = this.templateClientService.updateTemplate(form);
        if (response.isError()) {
            return new EntityOperationResult()
                .withError(response.getError());
        }
        // On success the result carries the same id that was sent in the update request.
        return new EntityOperationResult()
            .withId(id);
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {

        CreateTemplateForm form = new CreateTemplateForm()
            .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
            .withName(entityCreateForm.getFieldValue("name"))
            .withDescription(entityCreateForm.getFieldValue("description"))
            .withSourceCode(entityCreateForm.getFieldValue("sourceCode"))
            .withTemplatePath(entityCreateForm.getFieldValue("templatePath"));
        InlineMapField attributes = (InlineMapField) entityCreateForm.getFields().get("attributes");
        form.setAttributes(attributes.getSimpleMapValue());

        // The create call returns the whole new TemplateDTO, and only its id is copied into the
        // result.
        ResponseWrapper<TemplateDTO> response = this.templateClientService.createTemplate(form);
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
        // The base rules run first, and any error they find is returned before the remote
        // duplicate check runs.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (error.isError()) {
            return error;
        }

        // Only the fields of the current step are checked, so the duplicate lookup runs only on
        // the step that contains templatePath.
        List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();

        for (String propertyName : fieldNames) {
            if (propertyName.equals("templatePath")) {
                String templatePath = entityForm.getFieldValue("templatePath");
                CheckDuplicateForm form = new CheckDuplicateForm()
                    .withTenantAlias(tenantAlias)
                    .withTemplatePath(templatePath);
                ResponseWrapper<Boolean> response = this.templateClientService.checkDuplicates(form);
                // A failed check call and a true answer are treated alike. Both attach the
                // duplicate message key to "notificationType" and end validation at once.
                if (response.isError() || BooleanUtils.isTrue(response.getData())) {
                    error.error("notificationType", new String[]{
                        "error.message.event.template.duplicated"
                    });
                    return error;
                }
            }
        }
        // If no duplicate is found, the error object from the base validation, which holds no
        // error, is returned unchanged.
        return error;
    }
}
