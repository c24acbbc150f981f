/*
 * Maps the admin entity framework's list, view, create, update and remove actions for translation
 * entries onto calls to a TranslateManageService, converting between its DTOs and the framework's
 * forms, fields and records. Searches and new entries take the tenant alias from the current web
 * request context. validateStepForm checks for required values and for duplicates by running the
 * same list search used for the listing. Updates send only the value, and the view form marks name
 * and locale code read-only. Service errors are copied into the returned list, form or result
 * objects rather than thrown.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class TranslateEntityService extends AbstractAdminEntityService<TranslateSearchForm> {
  /** 엔터티 데이터 클래스. */
  public static final Class ENTITY_CLASS = Translate.class;

  @Autowired
  @Qualifier("rcmTranslateManageService")
  protected TranslateManageService translateManageService;

  /**
   * All four managers are passed unchanged to the base class; this class keeps none of them
   * itself.
   */
  public TranslateEntityService(
      @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
      @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
      @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
      @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager
  ) {
    super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
  }
  
  @Override
  public Class<?> getMetadataEntityClass() {
    return ENTITY_CLASS;
  }

  @Override
  public TranslateSearchForm initializeSearchForm() {
    // The cast narrows the chained withTenantAlias result back to TranslateSearchForm, so listings
    // start scoped to the request's tenant.
    return (TranslateSearchForm) new TranslateSearchForm()
        .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
  }

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    TranslateSearchForm searchForm = (TranslateSearchForm) entityList.getSearchForm();

    // Times the fetch and the record-building phases separately and prints both through
    // StopWatchUtil; an error return skips the stop and the print.
    StopWatch stopWatch = new StopWatch();
    stopWatch.start("데이터 조회");
    ResponseListData<TranslateDTO, TranslateSearchForm> list = translateManageService.getTranslateList(searchForm);

    if (list.isError()) {
      return entityList.withError(list.getError().getMessage());
    }

    stopWatch.stop();

    stopWatch.start("리스트 CollectionRecord 생성");
    ResponseListWrapper<TranslateDTO, TranslateSearchForm> data = list.getBody();

    // The search form and total count come from the service response, so the list shows what the
    // service actually applied.
    entityList.setSearchForm(data.getSearchForm());
    entityList.withTotalCount(data.getTotalCount());
    if (CollectionUtils.isNotEmpty(data.getList())) {
      for (TranslateDTO dto : data.getList()) {
        // Each row is built from fresh field copies of the entity metadata; the id becomes text,
        // for example 42 becomes "42".
        Field<?, ?> id = this.getField(Translate.Fields.id).withValue(String.valueOf(dto.getId()));
        Field<?, ?> localeCode
            = this.getField(Translate.Fields.localeCode).withValue(dto.getLocaleCode());

        // Without a locale code type the column shows the raw locale code.
        if (dto.getLocaleCodeType() != null) {
          localeCode.setDisplayValue(dto.getLocaleCodeType().getTranslatedType());
        }

        Field<?, ?> name = this.getField(Translate.Fields.name).withValue(dto.getName());
        Field<?, ?> value = this.getField(Translate.Fields.value).withValue(dto.getValue());
        Field<?, ?> createdAt
            = this.getField(Translate.Fields.createdAt).withValue(LocalDateTimeUtil.format(dto.getCreatedAt()));

        // Field order here is the order in the record: id, locale code, name, value, creation
        // time.
        CollectionRecord record = new CollectionRecord()
            .addField(id, localeCode, name, value, createdAt);

        entityList.addRecord(record);
      }
    }
    stopWatch.stop();

    StopWatchUtil.print(stopWatch);

    return entityList;
  }

  @Override
  public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
    // Only tenant alias, locale code, name and value are sent; the id is created by the service
    // and returned.
    TranslateData form = new TranslateData();
    form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    form.setLocaleCode(entityCreateForm.getFieldValue(Translate.Fields.localeCode));
    form.setName(entityCreateForm.getFieldValue(Translate.Fields.name));
    form.setValue(entityCreateForm.getFieldValue(Translate.Fields.value));

    ResponseData<Long> response = translateManageService.createTranslate(form);

    EntityOperationResult result = new EntityOperationResult();

    // The result carries either the service error or the new id, never both.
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

    // An empty or null id list is reported as a 400 error without calling the service.
    if (CollectionUtils.isNotEmpty(ids)) {
      // A null field or the entity list itself means top-level translations are removed; any other
      // collection field goes to the base class's sub-collection removal.
      if (collectionField == null || (Object) collectionField instanceof EntityList) {
        if (CollectionUtils.isNotEmpty(ids)) {
          // Ids are parsed with Long.valueOf, so a non-numeric id throws NumberFormatException;
          // ["3","7"] becomes one deleteTranslate call with 3 and 7.
          List<Long> translateIds = ids.stream().map(Long::valueOf).collect(Collectors.toList());

          ResponseData<Boolean> response = translateManageService.deleteTranslate(translateIds.toArray(new Long[0]));
          // On success the result has neither id nor error set.
          if (response.isError()) {
            result.setError(response.getError());
          }
        }
      } else {
        result = removeSubCollectionRecords(collectionField, ids);
      }
    } else {
      result.setError(new ErrorDTO("삭제할 다국어 정보를 찾을 수 없습니다.", 400));
    }

    return result;
  }

  @Override
  public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
    // A null id falls through to the error form at the end.
    if (id != null) {
      ResponseData<TranslateDTO> response = translateManageService.getTranslate(NumberUtil.getLong(id));

      if (response.isError()) {
        return new EntityForm().withError(response.getError().getMessage());
      } else {
        TranslateDTO dto = response.getData();

        // Values go into a fresh form from the metadata rather than the preset form passed in.
        EntityForm entityForm = this.getFreshEntityForm();
        entityForm.setFieldValue(Translate.Fields.id, String.valueOf(dto.getId()));
        entityForm.setFieldValue(Translate.Fields.localeCode, dto.getLocaleCode());
        entityForm.setFieldValue(Translate.Fields.name, dto.getName());
        entityForm.setFieldValue(Translate.Fields.value, dto.getValue());
        entityForm.getFields().get(Translate.Fields.name).setReadOnly(true); // 다국어 이름을 수정할 수 없도록 설정
        entityForm.getFields().get(Translate.Fields.localeCode).setReadOnly(true);
        // Timestamps are formatted to text for display only; updateEntity does not read them back.
        entityForm.setFieldValue(Translate.Fields.createdAt, LocalDateTimeUtil.format(dto.getCreatedAt()));
        entityForm.setFieldValue(Translate.Fields.updatedAt, LocalDateTimeUtil.format(dto.getUpdatedAt()));

        return entityForm;
      }
    }

    return new EntityForm().withError("Id 를 식별할 수 없습니다.");
  }

  @Override
  public EntityOperationResult updateEntity(EntityForm entityForm) {
    TranslateUpdateForm form = new TranslateUpdateForm();

    // The id comes from the form's origin value and is parsed with Long.valueOf, which throws on
    // empty or non-numeric text.
    Long id = Long.valueOf(entityForm.getOriginFieldValue(Translate.Fields.id));
    form.setId(id);
    // Only the value is sent, so locale and name never change through an update; the read-only
    // name and locale code in the view form match this.
    form.setValue(entityForm.getFieldValue(Translate.Fields.value));

    ResponseData<Boolean> response = translateManageService.updateTranslate(form);

    if (response.isError()) {
      return new EntityOperationResult().withError(response.getError());
    } else {
      // Success echoes the id that was sent, since the service answers only with a Boolean.
      return new EntityOperationResult().withId(id);
    }
  }

  @Override
  public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
    // Base validation runs first; if it already failed, the required and duplicate checks and the
    // service call are skipped.
    ValidationError error = super.validateStepForm(entityForm, currentOrder);

    if (error.isError()) {
      return error;
    }

    String localeCode = entityForm.getFieldValue(Translate.Fields.localeCode);
    String name = entityForm.getFieldValue(Translate.Fields.name);
    // Required-field errors build up on the same error object, and the duplicate search below
    // still runs even when a value is empty.
    if (StringUtils.isEmpty(localeCode)) {
      error.error(Translate.Fields.localeCode, "error.message.field.required");
    }

    if (StringUtils.isEmpty(name)) {
      error.error(Translate.Fields.name, "error.message.field.required");
    }

    // 같은 로케일과 이름의 다국어 정보 중복 등록 방지
    TranslateSearchForm searchForm = (TranslateSearchForm) new TranslateSearchForm()
        .withLocaleCode(localeCode)
        .withName(name)
        .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());

    // Any match for the same locale code, name and tenant counts as a duplicate; a failed search
    // is reported on the locale code field.
    ResponseListData<TranslateDTO, TranslateSearchForm> response = translateManageService.getTranslateList(searchForm);
    if (response.isError()) {
      error.error(Translate.Fields.localeCode, response.getError().getMessage());
    } else {
      // Both fields are flagged so the form marks the whole locale-and-name pair as taken.
      if (CollectionUtils.isNotEmpty(response.getData())) {
        error.error(Translate.Fields.localeCode, "error.message.field.value.duplicated");
        error.error(Translate.Fields.name, "error.message.field.value.duplicated");
      }
    }

    return error;
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.TRANSLATION;
  }

  @Override
  public EntityCreateForm getEntityCreateForm() {
    EntityCreateForm createForm = super.getEntityCreateForm();
    // The title is set only when the base class returned a form.
    if (createForm != null) {
      createForm.setTitle("다국어 번역 정보 생성");
    }

    return createForm;
  }

  /**
   * Fixed header columns for the list view, in this order, returned by getExplicitHeaderFields.
   */
  private final static String[] HEADER_FIELDS = new String[] {
      Translate.Fields.id,
      Translate.Fields.name,
      Translate.Fields.localeCode
  };

  @Override
  protected String[] getExplicitHeaderFields() {
    return HEADER_FIELDS;
  }
}
