/*
 * Backs the admin screens for asset templates by translating between the generic admin entity
 * forms and the asset client's template API. Each operation follows the same pattern: it builds a
 * request form stamped with the tenant alias from the current web request, calls the asset client,
 * and turns an error response into an error on the returned form or result. The asset client is
 * the only state this class holds itself; the four managers go to the superclass. Step validation
 * runs the base class rules first, then a remote duplicate check on the template path.
 */
package io.lanrara.admin.view.service.entity.asset;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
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
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class AssetTemplateEntityService extends AbstractAdminEntityService<TemplateSearchForm> {
  /**
   * Handles every remote call made by this class: search, get, create, update, delete and the
   * duplicate check.
   */
  protected final AssetClientService assetClientService;

  /**
   * The qualifiers pick the rcm-prefixed manager beans, which are passed to the superclass
   * unchanged.
   */
  public AssetTemplateEntityService(
          AssetClientService assetClientService,
          @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
          @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
          @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
          @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
    super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
    this.assetClientService = assetClientService;
  }

  @Override
  public Class<?> getMetadataEntityClass() {
    return TemplateDTO.class;
  }

  @Override
  public TemplateSearchForm initializeSearchForm() {
    // The cast narrows the value returned by withTenantAlias back to TemplateSearchForm.
    return (TemplateSearchForm) new TemplateSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.ASSET_TEMPLATE;
  }

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    // Times two phases, the remote search and the record building. On the error return, the first
    // task is never stopped and nothing is printed.
    StopWatch stopWatch = new StopWatch();
    stopWatch.start("데이터 조회");
    TemplateSearchForm searchForm = (TemplateSearchForm) entityList.getSearchForm();
    ResponseListWrapper<TemplateDTO, TemplateSearchForm> list = assetClientService.searchTemplates(searchForm);
    if (list.isError()) {
      return entityList.withError(list.getError().getMessage());
    }
    stopWatch.stop();
    stopWatch.start("리스트 CollectionRecord 생성");
    // Replaces the submitted search form with the one the service sent back, so the list shows the
    // form as the server returned it.
    entityList.setSearchForm(list.getSearchForm());
    entityList.withTotalCount(list.getTotalCount());
    // A null or empty result adds no records, but the total count from the response is still set.
    if (CollectionUtils.isNotEmpty(list.getList())) {
      for (TemplateDTO dto : list.getList()) {
        // Each row copies only id, name, templatePath and createdAt from the DTO.
        CollectionRecord record = new CollectionRecord().addFields(dto, "id", "name", "templatePath", "createdAt");
        entityList.addRecord(record);
      }
    }
    stopWatch.stop();
    StopWatchUtil.print(stopWatch);
    return entityList;
  }

  @Override
  public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
    // A null id returns an error form without calling the service.
    if (id != null) {
      // The id arrives untyped (for example the string "42") and is converted to a Long before the
      // lookup.
      ResponseWrapper<TemplateDTO> response = assetClientService.getTemplate(NumberUtil.getLong(id));
      if (response.isError()) {
        return new EntityForm().withError(response.getError().getMessage());
      } else {
        TemplateDTO dto = response.getData();
        // The form comes from the superclass; presetEntityForm is not used here.
        EntityForm entityForm = getFreshEntityForm();
        entityForm.setFieldValues(dto, "id", "name", "description", "sourceCode", "templatePath", "createdAt", "updatedAt", "attributes");
        return entityForm;
      }
    } else {
      return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }
  }

  @Override
  public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
    EntityOperationResult result = new EntityOperationResult();
    if (CollectionUtils.isNotEmpty(ids)) {
      // A non-null field that is not the EntityList itself is a sub-collection, so its records are
      // removed by the superclass. Otherwise the ids name templates to delete remotely.
      if (collectionField != null && !((Object) collectionField instanceof EntityList)) {
        result = removeSubCollectionRecords(collectionField, ids);
      } else {
        // Long.valueOf throws NumberFormatException for a non-numeric id such as "abc", before any
        // request is sent.
        List<Long> fieldIds = ids.stream().map(Long::valueOf).collect(Collectors.toList());
        DeleteTemplateForm form = new DeleteTemplateForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()).addIds(fieldIds.toArray(new Long[]{}));
        ResponseWrapper<Boolean> response = assetClientService.deleteTemplates(form);
        // On success the result carries neither an id nor an error.
        if (response.isError()) {
          result.setError(response.getError());
        }
      }
    } else {
      // A null or empty id list is reported as a 400 error and no delete request is sent.
      result.setError(new ErrorDTO("삭제할 템플릿 정보를 찾을 수 없습니다.", 400));
    }
    return result;
  }

  @Override
  public EntityOperationResult updateEntity(EntityForm entityForm) {
    // The id is read from the origin value rather than the edited value, so editing the id field
    // cannot redirect the update to another template.
    Long id = NumberUtil.getLong(entityForm.getOriginFieldValue("id"));
    UpdateTemplateForm form = new UpdateTemplateForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()).withId(id)
            .withName(entityForm.getFieldValue("name"))
            .withDescription(entityForm.getFieldValue("description"))
            .withTemplatePath(entityForm.getFieldValue("templatePath"))
            .withSourceCode(entityForm.getFieldValue("sourceCode"));

    // Assumes the form has an "attributes" field of type InlineMapField. If the field is absent,
    // the next line throws a NullPointerException.
    InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
    form.setAttributes(attributes.getSimpleMapValue());

    ResponseWrapper<Boolean> response = assetClientService.updateTemplate(form);
    if (response.isError()) {
      return new EntityOperationResult().withError(response.getError());
    }
    // On success the result carries the id that was sent in the update request.
    return new EntityOperationResult().withId(id);
  }

  @Override
  public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
    CreateTemplateForm form = new CreateTemplateForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
            .withName(entityCreateForm.getFieldValue("name"))
            .withDescription(entityCreateForm.getFieldValue("description"))
            .withSourceCode(entityCreateForm.getFieldValue("sourceCode"))
            .withTemplatePath(entityCreateForm.getFieldValue("templatePath"))
            ;

    InlineMapField attributes = (InlineMapField) entityCreateForm.getFields().get("attributes");
    form.setAttributes(attributes.getSimpleMapValue());

    // The service returns the created DTO, and its generated id becomes the result id.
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
    // Base validation runs first, and any error it finds is returned before a remote call is made.
    ValidationError error = super.validateStepForm(entityForm, currentOrder);
    if (error.isError()) {
      return error;
    }
    // Only the fields of the current step are checked, so the duplicate check runs only on the
    // step that contains templatePath.
    List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
    String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
    for (String propertyName : fieldNames) {
      if (propertyName.equals("templatePath")) {
        String templatePath = entityForm.getFieldValue("templatePath");
        CheckDuplicateForm form = new CheckDuplicateForm().withTenantAlias(tenantAlias)
                .withTemplatePath(templatePath);
        ResponseWrapper<Boolean> response = assetClientService.checkDuplicates(form);
        // a failed duplicate check is treated the same as a duplicate
        if (response.isError() || BooleanUtils.isTrue(response.getData())) {
          // The error is keyed to "notificationType" with a message code, and validation stops at
          // the first duplicate.
          error.error("notificationType", "error.message.event.template.duplicated");
          return error;
        }
      }
    }
    // Reaching here returns the base validation result, which holds no error.
    return error;
  }
}
