/*
 * Adapts the tenant custom-field management service to the generic admin entity screens, so custom
 * fields can be listed, viewed, created, updated and deleted through the shared admin framework.
 * Each screen operation converts between the framework's form and list components and the
 * service's search, create and update forms and DTOs, and surfaces service errors as error
 * results. Create, update and delete clear the cached metadata of each affected target entity
 * class, but only after the service call succeeds. Tenant-scoped forms take the tenant alias from
 * the current web request context, so those methods must run during a web request.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.EntityMetadataCacheService;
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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class CustomFieldEntityService extends AbstractAdminEntityService<CustomFieldSearchForm> {

	/**
	 * Used only by the logger field's own declaration here; timing output goes through
	 * StopWatchUtil instead.
	 */
	private static final Logger log = LoggerFactory.getLogger(CustomFieldEntityService.class);
	/**
	 * Backing service for every search, lookup, create, update and delete call in this class.
	 */
	protected final CustomFieldManageService customFieldManageService;
	/**
	 * Entity class whose annotations are analyzed to build the field metadata for these screens.
	 */
	public static final Class<?> ENTITY_CLASS = CustomField.class;

	/**
	 * Each collaborator is injected by qualifier, so it must resolve to the named bean rather than
	 * to any bean of the matching type.
	 */
	public CustomFieldEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager, @Qualifier("rcmCustomFieldManageService") CustomFieldManageService customFieldManageService) {
		super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
		this.customFieldManageService = customFieldManageService;
	}


	@Override
	public Class<?> getMetadataEntityClass() {
		return ENTITY_CLASS;
	}

	@Override
	public CustomFieldSearchForm initializeSearchForm() {
		return (CustomFieldSearchForm) new CustomFieldSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
	}

	@Override
	protected EntityMetadata overrideEntityMetadata() {
		EntityMetadata metadata = EntityMetadataAnalyzer.analyze(getMetadataEntityClass(), false);
		// Requests only the four combo fields; the loop edits these instances, so only they are
		// written back by the override below.
		List<Field<?, ?>> fields = metadata.getFields("targetEntityClass", "viewTab", "viewGroup", "modifiableType");
		for (Field<?, ?> field : fields) {
			if (field.getPropertyName().equals("targetEntityClass")) {
				ComboField targetEntityClass = (ComboField) field;
				if (targetEntityClass != null) {
					// Target entity options come from CustomFieldLoader rather than a fixed enum,
					// so the list of targets can change at runtime.
					LinkedHashMap<String, String> entities = CustomFieldLoader.getTargetEntities();
					targetEntityClass.setOptions(entities);
				}
			} else if (field.getPropertyName().equals("viewTab")) {
				ComboField viewTab = (ComboField) field;
				if (viewTab != null) {
					viewTab.setOptions(TabEnumType.getOptionValues());
				}
			} else if (field.getPropertyName().equals("viewGroup")) {
				ComboField viewGroup = (ComboField) field;
				if (viewGroup != null) {
					viewGroup.setOptions(GroupEnumType.getOptionValues());
				}
			} else if (field.getPropertyName().equals("modifiableType")) {
				ComboField modifiableType = (ComboField) field;
				if (modifiableType != null) {
					modifiableType.setOptions(ModifiableType.getOptionValues());
				}
			}
		}
		// Pushes the edited fields back into the metadata; without this call the analyzed defaults
		// would keep empty option lists.
		metadata.overrideFieldMetadata(fields.toArray(new Field[0]));
		return metadata;
	}

	@Override
	public EntityList collectEntityListData(EntityList entityList) {

		StopWatch stopWatch = new StopWatch();

		stopWatch.start("데이터 조회");
		CustomFieldSearchForm searchForm = (CustomFieldSearchForm) entityList.getSearchForm();
		ResponseListData<CustomFieldDTO, CustomFieldSearchForm> list = customFieldManageService.searchCustomFields(searchForm);
		if (list.isError()) {
			// A failed search returns the list with the service's error message and adds no
			// records.
			return entityList.withError(list.getError().getMessage());
		}

		int totalCount = list.getBody().getTotalCount();
		stopWatch.stop();

		stopWatch.start("리스트 CollectionRecord 생성");
		// Takes the search form from the response, so any values the service adjusted during the
		// search are what the screen shows.
		entityList.setSearchForm(list.getSearchForm());
		//엔티티 리스트에 리스트 데이터 추가
		entityList.withTotalCount(totalCount);
		if (CollectionUtils.isNotEmpty(list.getData())) {
			CollectionRecord record;
			for (CustomFieldDTO dto : list.getData()) {
				// Copies id, name, propertyName and createdAt directly, while targetEntityClass
				// goes through its metadata field so its combo options are set by
				// overrideEntityMetadata.
				record = new CollectionRecord().addFields(dto, "id", "name", "propertyName", "createdAt")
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
			// Starts from a fresh form so values from presetEntityForm are never carried over.
			EntityForm entityForm = getFreshEntityForm();
			entityForm.setFieldValues(dto);

			// For targets that CustomFieldLoader reports as simple, the searchable and sortable
			// fields are hidden; getEntityCreateForm registers the same two fields per simple
			// target.
			if (CustomFieldLoader.isSimpleCustomField(dto.getTargetEntityClass())) {
				entityForm.setHidden("searchable", true);
				entityForm.setHidden("sortable", true);
			}

			// The enumeration options are set through the string array setter on their own, apart
			// from setFieldValues.
			entityForm.setStringArrayFieldValue("enumerationOptions", dto.getEnumerationOptions());
			return entityForm;
		}
		return new EntityForm().withError("Id 를 식별할 수 없습니다.");
	}

	@Override
	public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
		EntityOperationResult result = new EntityOperationResult();
		// An empty or null id list gives a 400 error result and no service call.
		if (CollectionUtils.isNotEmpty(ids)) {

			if (collectionField == null || collectionField instanceof EntityList) {
				List<Long> fieldIds = new ArrayList<>();
				Set<String> targetEntityClasses = new HashSet<>();
				// Each id is looked up first so its target entity class is known; ids that fail
				// lookup are dropped quietly, and a non-numeric id throws NumberFormatException
				// from Long.valueOf.
				for (String id : ids) {
					Long idValue = Long.valueOf(id);
					ResponseData<CustomFieldDTO> response = customFieldManageService.getCustomField(idValue);
					if (!response.isError() && response.getData() != null) {
						fieldIds.add(idValue);
						// A set keeps each target class once, so deleting several fields of one
						// target clears that target's cache a single time.
						targetEntityClasses.add(response.getData().getTargetEntityClass());
					}
				}


				// Example: ids "3" and "7" where 7 is not found send only [3] to delete, then
				// clear the cache only for field 3's target class.
				MultipleIdForm form = new MultipleIdForm().withIds(fieldIds.toArray(new Long[0]));
				ResponseData<Boolean> response = customFieldManageService.delete(form);
				if (response.isError()) {
					result.setError(response.getError());
				} else {
					if (CollectionUtils.isNotEmpty(targetEntityClasses)) {
						// The cache is cleared only when the delete succeeds, so a failed delete
						// leaves the cached metadata as it was.
						EntityMetadataCacheService.clearCustomFieldTarget(targetEntityClasses.toArray(new String[0]));
					}
				}
			} else {
				result = removeSubCollectionRecords(collectionField, ids);
			}

		} else {
			result.setError(new ErrorDTO("삭제할 커스텀필드 정보를 찾을 수 없습니다.", 400));
		}

		return result;
	}

	@Override
	public EntityOperationResult updateEntity(EntityForm entityForm) {
		CustomFieldUpdateForm form = new CustomFieldUpdateForm();
		// Reads the id from the origin value, the value as loaded, so an edited id field cannot
		// redirect the update to another record.
		String id = entityForm.getOriginFieldValue("id");
		// propertyName, fieldType and targetEntityClass are not sent, so the update leaves them as
		// stored; modifiableType falls back to ALWAYS when no value is given.
		form.withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
			.withId(Long.valueOf(id))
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
		ResponseData response = customFieldManageService.update(form);
		if (response.isError()) return new EntityOperationResult().withError(response.getError());
		// targetEntityClass is read only to know which cache entry to clear after the update.
		String targetEntityClassName = entityForm.getFieldValue("targetEntityClass");
		EntityMetadataCacheService.clearCustomFieldTarget(targetEntityClassName);
		return new EntityOperationResult().withId(id);
	}

	@Override
	public EntityOperationResult createEntity(EntityCreateForm entityForm) {
		// Read once, since it feeds both the target class and the derived section type.
		String targetEntityClass = entityForm.getFieldValue("targetEntityClass");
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
		ResponseData<CustomFieldDTO> response = customFieldManageService.create(form);
		if (response.isError()) return new EntityOperationResult().withError(response.getError());
		// Clears the target's cached metadata so the next metadata build for that class can
		// include the new field.
		EntityMetadataCacheService.clearCustomFieldTarget(targetEntityClass);
		return new EntityOperationResult().withId(response.getData().getId());
	}

	@Override
	public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
		ValidationError error = super.validateStepForm(entityForm, currentOrder);
		// The service lookup runs only when base validation passed, so a step with basic errors
		// makes no search call.
		if (!error.isError()) {
			String targetEntityClass = entityForm.getFieldValue("targetEntityClass");
			String propertyName = entityForm.getFieldValue("propertyName");

			// Both values must be present; on a step where either is still empty the check is
			// skipped.
			if (StringUtil.isNotEmpty(targetEntityClass, propertyName)) {
				CustomFieldSearchForm searchForm = ((CustomFieldSearchForm) new CustomFieldSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()))
					.withTargetEntityClass(targetEntityClass)
					.withPropertyName(propertyName);
				ResponseListData<CustomFieldDTO, CustomFieldSearchForm> list = customFieldManageService.searchCustomFields(searchForm);
				// If the search itself fails, no duplicate error is reported and validation passes
				// through.
				if (!list.isError()) {
					// Any match marks both fields, since the pair of values together forms the
					// duplicate.
					if (list.getData().size() > 0) {
						error.error("targetEntityClass", "error.message.field.value.duplicated");
						error.error("propertyName", "error.message.field.value.duplicated");
					}
				}
			}
		}
		return error;
	}

	@Override
	public EntityCreateForm getEntityCreateForm() {
		EntityCreateForm createForm = super.getEntityCreateForm();
		Set<String> simpleCustomFields = CustomFieldLoader.getSimpleCustomFields();
		if (CollectionUtils.isNotEmpty(simpleCustomFields)) {
			// simple custom field targets get a derived view over searchable/sortable
			ComboField targetEntityClass = (ComboField) createForm.getFields().get("targetEntityClass");
			for (String className : simpleCustomFields) {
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
