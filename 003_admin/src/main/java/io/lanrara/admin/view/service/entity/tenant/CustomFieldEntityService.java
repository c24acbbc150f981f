/*
 * Spring service behind the admin section that manages tenant custom fields, delegating data
 * operations to CustomFieldManageService. Its metadata override fills the option lists of four
 * combo fields. For target entities that CustomFieldLoader reports as simple, searchable and
 * sortable are hidden, both in the view form and through derived views on the create form. After
 * each successful create, update or delete, cached metadata of the affected target entity classes
 * is cleared through EntityMetadataCacheService, so those entities pick up the change. Step
 * validation rejects a target class and property name pair that already exists for the current
 * tenant.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.EntityMetadataCacheService;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.CustomFieldType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.tenant.management.data.CustomFieldCreateForm;
import io.lanrara.tenant.management.data.CustomFieldDTO;
import io.lanrara.tenant.management.data.CustomFieldSearchForm;
import io.lanrara.tenant.management.data.CustomFieldUpdateForm;
import io.lanrara.tenant.management.domain.CustomField;
import io.lanrara.tenant.management.service.CustomFieldLoader;
import io.lanrara.tenant.management.service.CustomFieldManageService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class CustomFieldEntityService extends AbstractAdminEntityService<CustomFieldSearchForm> {

  private static final Logger log = LoggerFactory.getLogger(CustomFieldEntityService.class);

  /**
   * Injected by bean name, so a bean named "rcmCustomFieldManageService" must exist.
   */
  @Resource(name = "rcmCustomFieldManageService")
  protected CustomFieldManageService customFieldManageService;

  public static final Class<?> ENTITY_CLASS = CustomField.class;

  @Override
  public Class<?> getMetadataEntityClass() {
    return ENTITY_CLASS;
  }

  @Override
  public CustomFieldSearchForm initializeSearchForm() {
    // Starts every search for this section with the tenant alias of the current web request.
    return new CustomFieldSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
  }

  @Override
  protected EntityMetadata overrideEntityMetadata() {
    // Builds the CustomField metadata and then patches option lists onto the four combo fields
    // selected below.
    EntityMetadata metadata = EntityMetadataAnalyzer.analyze(getMetadataEntityClass(), false);

    // Each selected field is cast to ComboField, so metadata that declares one of them as another
    // field type makes the cast throw.
    List<Field<?, ?>> fields = metadata.getFields("targetEntityClass", "viewTab", "viewGroup", "modifiableType");
    for (Field<?, ?> field : fields) {
      if (field.getPropertyName().equals("targetEntityClass")) {
        // 타겟 엔티티 주입
        ComboField targetEntityClass = (ComboField) field;
        if (targetEntityClass != null) {
          // The target entity options come from CustomFieldLoader, so the combo offers only the
          // entities the loader reports.
          LinkedHashMap<String, String> entities = CustomFieldLoader.getTargetEntities();
          targetEntityClass.setOptions(entities);
        }
      } else if (field.getPropertyName().equals("viewTab")) {
        // 뷰 탭 옵션값 주입
        ComboField viewTab = (ComboField) field;
        if (viewTab != null) {
          viewTab.setOptions(TabEnumType.getOptionValues());
        }
      } else if (field.getPropertyName().equals("viewGroup")) {
        // 뷰 그룹 옵션값 주입
        ComboField viewGroup = (ComboField) field;
        if (viewGroup != null) {
          viewGroup.setOptions(GroupEnumType.getOptionValues());
        }
      } else if (field.getPropertyName().equals("modifiableType")) {
        // 수정가능 옵션값 주입
        ComboField modifiableType = (ComboField) field;
        if (modifiableType != null) {
          modifiableType.setOptions(ModifiableType.getOptionValues());
        }
      }
    }
    // Writes the patched fields back so the injected options replace the analyzed defaults.
    metadata.overrideFieldMetadata(fields.toArray(new Field[]{}));
    return metadata;
  }

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    StopWatch stopWatch = new StopWatch();
    stopWatch.start("데이터 조회");

    // The cast assumes the list was built with a CustomFieldSearchForm, such as the one from
    // initializeSearchForm.
    CustomFieldSearchForm searchForm = (CustomFieldSearchForm) entityList.getSearchForm();
    ResponseListData<CustomFieldDTO, CustomFieldSearchForm> list = customFieldManageService.searchCustomFields(searchForm);
    if (list.isError()) return entityList.withError(list.getError().getMessage());

    // The total comes from the response body, while the search form and rows are read from the
    // ResponseListData itself below.
    int totalCount = list.getBody().getTotalCount();

    stopWatch.stop();
    stopWatch.start("리스트 CollectionRecord 생성");
    entityList.setSearchForm(list.getSearchForm());
    entityList.withTotalCount(totalCount);

    // A null or empty page adds no records, but the total count above still stands.
    if (CollectionUtils.isNotEmpty(list.getData())) {
      for (CustomFieldDTO dto : list.getData()) {
        // Besides four plain DTO properties, each record gets the targetEntityClass field from
        // this section's metadata with the DTO's value, so the column is built from that field's
        // definition.
        CollectionRecord record = new CollectionRecord()
            .addFields(dto, "id", "name", "propertyName", "createdAt")
            .addField(getField("targetEntityClass").withValue(dto.getTargetEntityClass()));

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
      ResponseData<CustomFieldDTO> response = customFieldManageService.getCustomField(NumberUtil.getLong(id));
      if (response.isError()) return new EntityForm().withError(response.getError().getMessage());

      CustomFieldDTO dto = response.getData();

      EntityForm entityForm = getFreshEntityForm();
      // Without a property list, all matching DTO properties are copied onto the form.
      entityForm.setFieldValues(dto);
      // For a simple target entity, searchable and sortable are hidden, matching what the create
      // form's derived views do.
      if (CustomFieldLoader.isSimpleCustomField(dto.getTargetEntityClass())) {
        entityForm.setHidden("searchable", true);
        entityForm.setHidden("sortable", true);
      }

      // Set through setStringArrayFieldValue because enumerationOptions holds an array.
      entityForm.setStringArrayFieldValue("enumerationOptions", dto.getEnumerationOptions());

      return entityForm;
    }
    return new EntityForm().withError("Id 를 식별할 수 없습니다.");
  }

  @SuppressWarnings("all")
  @Override
  public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
    EntityOperationResult result = new EntityOperationResult();
    // A null or empty id list never reaches the service and yields a BAD_REQUEST error instead.
    if (CollectionUtils.isNotEmpty(ids)) {
      // A non-null field that is not the main EntityList means rows of a sub-collection, handled
      // by the inherited removeSubCollectionRecords.
      if (collectionField != null && !(collectionField instanceof EntityList)) {
        // 서브 엔티티의 레코드 삭제
        result = removeSubCollectionRecords(collectionField, ids);
      } else {
        // 메인 엔티티의 레코드 삭제
        List<Long> idList = new ArrayList<>();
        // A set, so several deleted fields on the same entity clear that entity's cache once.
        Set<String> targetEntityClasses = new HashSet<>();

        // Each id is loaded first so its target entity class is known for cache clearing. Ids
        // whose lookup fails or returns no data are dropped from the delete. Long.valueOf throws
        // on a non-numeric id.
        for (String id : ids) {
          Long idValue = Long.valueOf(id);
          ResponseData<CustomFieldDTO> response = customFieldManageService.getCustomField(idValue);
          if (!response.isError() && response.getData() != null) {
            idList.add(idValue);
            targetEntityClasses.add(response.getData().getTargetEntityClass()); // 타겟 엔티티 클래스 정보 수집
          }
        }
        // All surviving ids go to the service in one delete call.
        MultipleIdForm form = new MultipleIdForm().withIds(idList.toArray(new Long[]{}));
        ResponseData<Boolean> response = customFieldManageService.delete(form);
        // Caches are cleared only after a successful delete and only when at least one target
        // class was collected.
        if (response.isError()) {
          // TODO 실패 존재
          result.setError(response.getError());
        } else if (CollectionUtils.isNotEmpty(targetEntityClasses)) {
          // 관련된 타겟 엔티티의 캐시 삭제
          EntityMetadataCacheService.clearCustomFieldTarget(targetEntityClasses.toArray(new String[]{}));
        }
      }
    } else {
      result.setError(new ErrorDTO("삭제할 커스텀필드 정보를 찾을 수 없습니다.", HttpStatus.BAD_REQUEST.value()));
    }
    return result;
  }

  @Override
  public EntityOperationResult updateEntity(EntityForm entityForm) {
    CustomFieldUpdateForm form = new CustomFieldUpdateForm();

    // The id comes from getOriginFieldValue, not the edited values. It stays a String for the
    // result, and Long.valueOf throws if it is missing or not numeric.
    String id = entityForm.getOriginFieldValue("id");

    // entityForm 에서 updateForm 으로 복사
    form.withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
        .withId(Long.valueOf(id)) // 식별자
        .withName(entityForm.getFieldValue("name"))
        .withDefaultValue(entityForm.getFieldValue("defaultValue"))
        .withDescription(entityForm.getFieldValue("description"))
        .withEnumerationOptions(entityForm.getFieldValueAsStringArray("enumerationOptions"))
        .withEnumerationData(entityForm.getFieldValue("enumerationData"))
        .withPlaceHolder(entityForm.getFieldValue("placeHolder"))
        .withHelpText(entityForm.getFieldValue("helpText"))
        .withViewTab(entityForm.getFieldValue("viewTab"))
        .withViewGroup(entityForm.getFieldValue("viewGroup"))
        .withHeaderField(entityForm.getFieldValueAsBoolean("headerField"))
        .withModifiableType(entityForm.getFieldValueAsEnumType("modifiableType", ModifiableType.class, ModifiableType.ALWAYS))
        .withHeaderFieldOrder(entityForm.getFieldValueAsInteger("headerFieldOrder"))
        .withOrder(entityForm.getFieldValueAsInteger("order"))
        .withRequired(entityForm.getFieldValueAsBoolean("required"))
        .withSearchable(entityForm.getFieldValueAsBoolean("searchable"))
        .withSortable(entityForm.getFieldValueAsBoolean("sortable"))
        .withRegexValidation(entityForm.getFieldValue("regexValidation"))
        .withErrorMessage(entityForm.getFieldValue("errorMessage"))
        .withMinLength(entityForm.getFieldValue("minLength"))
        .withMaxLength(entityForm.getFieldValue("maxLength"))
    ;

    // On failure the method returns before the cache is touched.
    ResponseData response = customFieldManageService.update(form);
    if (response.isError()) return new EntityOperationResult().withError(response.getError());

    // The class to clear is read from the form's current targetEntityClass value.
    String targetEntityClassName = entityForm.getFieldValue("targetEntityClass");
    // 커스텀필드가 수정되었으면 대상이 되는 엔티티 캐시 삭제[커스텀필드 변경시 해당 엔티티의 경우에 변경정보를 반영해야 합니다.]
    EntityMetadataCacheService.clearCustomFieldTarget(targetEntityClassName);

    return new EntityOperationResult().withId(id);
  }

  @Override
  public EntityOperationResult createEntity(EntityCreateForm entityForm) {
    // Read once because it feeds both the create form and the cache clearing after a successful
    // create.
    String targetEntityClass = entityForm.getFieldValue("targetEntityClass");

    // entityForm 에서 createForm 으로 복사
    CustomFieldCreateForm form = new CustomFieldCreateForm()
        .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
        .withFieldType(entityForm.getFieldValueAsEnumType("fieldType", CustomFieldType.class))
        .withPropertyName(entityForm.getFieldValue("propertyName"))
        .withTargetEntityClass(targetEntityClass)
        .withSectionType(StringUtils.substringAfterLast(targetEntityClass, "."))
        .withName(entityForm.getFieldValue("name"))
        .withDefaultValue(entityForm.getFieldValue("defaultValue"))
        .withDescription(entityForm.getFieldValue("description"))
        .withEnumerationOptions(entityForm.getFieldValueAsStringArray("enumerationOptions"))
        .withEnumerationData(entityForm.getFieldValue("enumerationData"))
        .withPlaceHolder(entityForm.getFieldValue("placeHolder"))
        .withHelpText(entityForm.getFieldValue("helpText"))
        .withViewTab(entityForm.getFieldValue("viewTab"))
        .withViewGroup(entityForm.getFieldValue("viewGroup"))
        .withHeaderField(entityForm.getFieldValueAsBoolean("headerField"))
        .withModifiableType(entityForm.getFieldValueAsEnumType("modifiableType", ModifiableType.class, ModifiableType.ALWAYS))
        .withHeaderFieldOrder(entityForm.getFieldValueAsInteger("headerFieldOrder"))
        .withOrder(entityForm.getFieldValueAsInteger("order"))
        .withRequired(entityForm.getFieldValueAsBoolean("required"))
        .withSearchable(entityForm.getFieldValueAsBoolean("searchable"))
        .withSortable(entityForm.getFieldValueAsBoolean("sortable"))
        .withRegexValidation(entityForm.getFieldValue("regexValidation"))
        .withErrorMessage(entityForm.getFieldValue("errorMessage"))
        .withMinLength(entityForm.getFieldValue("minLength"))
        .withMaxLength(entityForm.getFieldValue("maxLength"));

    // On failure the method returns before the cache is touched.
    ResponseData<CustomFieldDTO> response = customFieldManageService.create(form);
    if (response.isError()) return new EntityOperationResult().withError(response.getError());

    // 커스텀필드가 생성되었으면 대상이 되는 엔티티 캐시 삭제
    EntityMetadataCacheService.clearCustomFieldTarget(targetEntityClass);

    // The new custom field's id comes from the DTO the service returned.
    return new EntityOperationResult().withId(response.getData().getId());
  }

  /*
  validateStepForm 메서드 오버라이드
   */
  @Override
  public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
    // 기본 유효성 체크
    ValidationError error = super.validateStepForm(entityForm, currentOrder);
    // The duplicate check runs only when the base step validation found no error.
    if (!error.isError()) {

      // 중복 여부 체크
      String targetEntityClass = entityForm.getFieldValue("targetEntityClass");
      String propertyName = entityForm.getFieldValue("propertyName");

      // The search runs only when StringUtil.isNotEmpty accepts both values; otherwise the base
      // result is returned unchanged.
      if (StringUtil.isNotEmpty(targetEntityClass, propertyName)) {
        // 타겟 엔티티명 + 프로퍼티명 으로 중복된 커스텀필드가 있는지 체크
        CustomFieldSearchForm searchForm = new CustomFieldSearchForm()
            .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
            .withTargetEntityClass(targetEntityClass)
            .withPropertyName(propertyName);

        // Looks up custom fields of the current tenant with the same target class and property
        // name.
        ResponseListData<CustomFieldDTO, CustomFieldSearchForm> list = customFieldManageService.searchCustomFields(searchForm);
        // A failed search adds no error. Any returned row marks both fields as duplicated.
        if (!list.isError() && list.getData().size() > 0) {
          error.error("targetEntityClass", new String[]{"error.message.field.value.duplicated"});
          error.error("propertyName", new String[]{"error.message.field.value.duplicated"});
        }
      }
    }
    return error;
  }

  @Override
  public EntityCreateForm getEntityCreateForm() {
    EntityCreateForm createForm = super.getEntityCreateForm();

    // 간소화 커스텀필드 대상 엔티티의 경우 searchable, sortable 필드가 숨김처리 됨
    Set<String> simpleCustomFields = CustomFieldLoader.getSimpleCustomFields();
    // With no simple target entities, the create form keeps searchable and sortable visible for
    // every target.
    if (CollectionUtils.isNotEmpty(simpleCustomFields)) {
      // 1. 'targetEntityClass' 콤보박스 필드에 대한 참조를 가져옵니다.
      ComboField targetEntityClass = (ComboField) createForm.getFields().get("targetEntityClass");

      // 2. 각 간소화 대상 엔티티에 대해서, 'searchable'와 'sortable' 필드를 숨기는 'DerivedView'를 추가합니다.
      for (String className : simpleCustomFields) {
        // Registers a derived view for this class name that, per the step comment above, hides
        // searchable and sortable when that class is chosen.
        targetEntityClass.addDerivedView(className, true, "searchable", "sortable");
      }
    }

    return createForm;
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.CUSTOM_FIELD;
  }
}
