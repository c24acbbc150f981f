/*
 * Backs the admin screens for CMS pages by turning admin form data into page requests sent through
 * PageClientService, and page responses back into admin forms, lists and operation results. The
 * base metadata is analysed from PagePresentation, and view and update both pass the fetched page
 * through overrideMetadata first, which adds that page's active custom fields from its field
 * groups as extra tabs. updateEntity depends on that step, because the CUSTOM_FIELD|| property
 * names it submits come from the extended metadata. The create form draws its field-group checkbox
 * options from FieldClientService, and createEntity reads the selected ids back. Tenant and site
 * aliases are always read from the current web request context.
 */
package io.lanrara.admin.view.service.entity.cms.page;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.CustomFieldAnnotationHelper;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.cms.page.data.PagePresentation;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.field.data.FieldDTO;
import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.cms.field.data.FieldGroupSearchForm;
import io.lanrara.cms.page.data.PageCreateForm;
import io.lanrara.cms.page.data.PageDTO;
import io.lanrara.cms.page.data.PageDeleteForm;
import io.lanrara.cms.page.data.PageInputForm;
import io.lanrara.cms.page.data.PageSearchForm;
import io.lanrara.cms.page.data.PageUpdateForm;
import io.lanrara.cms.page.service.type.PageType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityCreateStep;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CheckboxField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.DateTimeField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.MapValueItem;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.CustomFieldType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.FieldClientService;
import io.lanrara.endpoint.cms.PageClientService;
import io.lanrara.tenant.management.data.CustomFieldDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class ContentTypeEntityService extends AbstractAdminEntityService<PageSearchForm> {
	/**
	 * Raw class reported as the metadata entity class, and also passed to
	 * EntityMetadataAnalyzer.extractField when custom fields are added.
	 */
	public static final Class ENTITY_CLASS = PageDTO.class;

	/**
	 * Remote client used for every page search, read, create, update, delete and active-status
	 * change in this service.
	 */
	private final PageClientService pageClientService;
	/**
	 * Used only to list field groups for the create form's groupFields checkbox.
	 */
	private final FieldClientService fieldClientService;

	public ContentTypeEntityService(
			final PageClientService pageClientService,
			final FieldClientService fieldClientService,
			@Qualifier("rcmAdminEntityServiceExtensionManager") final AdminEntityServiceExtensionManager extensionManager,
			@Qualifier("rcmAdminEntityServiceProcessExtensionManager") final AdminEntityServiceProcessExtensionManager processExtensionManager,
			@Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
			@Qualifier("rcmDataTransferMessageManager") final DataTransferMessageManager dataTransferMessageManager) {
		super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
		this.pageClientService = pageClientService;
		this.fieldClientService = fieldClientService;
	}

	@Override
	public Class<?> getMetadataEntityClass() {
		return ENTITY_CLASS;
	}

	@Override
	public PageSearchForm initializeSearchForm() {
		// Every search form created here, including the duplicate check, is scoped to the tenant
		// of the current request.
		return new PageSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
	}

	@Override
	public EntityList collectEntityListData(EntityList entityList) {
		// Times two phases, the remote search and the record building, and prints both through
		// StopWatchUtil once the list is complete.
		StopWatch stopWatch = new StopWatch();
		stopWatch.start("데이터 조회");
		final PageSearchForm searchForm = (PageSearchForm) entityList.getSearchForm();

		final ResponseListWrapper<PageDTO, PageSearchForm> data = pageClientService.searchPages(searchForm);
		if (data.isError()) {
			// A failed search returns the list carrying only the error message, with no records
			// and no total count.
			return entityList.withError(data.getError().getMessage());
		}
		stopWatch.stop();

		stopWatch.start("리스트 CollectionRecord 생성");
		// The search form echoed by the server replaces the request's form, so paging values shown
		// come from the response.
		entityList.setSearchForm(data.getSearchForm());
		entityList.withTotalCount(data.getTotalCount());

		final List<String> propertyNames = this.getHeaderFieldPropertyNames();
		if (CollectionUtils.isNotEmpty(data.getList())) {
			for (final PageDTO page : data.getList()) {
				// Header properties are copied from the DTO, then createdBy is overwritten with
				// the user's display name, which costs one UserServiceHelper lookup per row.
				final CollectionRecord record = new CollectionRecord().addFields(page, propertyNames.toArray(String[]::new))
						.addField("createdBy", UserServiceHelper.getUserData(page.getCreatedBy()).getName());

				entityList.addRecord(record);
			}
		}
		stopWatch.stop();
		StopWatchUtil.print(stopWatch);
		return entityList;
	}

	@Override
	public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
		final PageCreateForm form = new PageCreateForm();
		form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
		form.setSiteAlias(TenantHelper.getSiteAliasFromWebRequestContext());
		// Page type, url and alias exist only on creation; the shared setPageInputValues below
		// then sets alias again from the same field.
		form.setPageType(entityCreateForm.getFieldValueAsEnumType("pageType", PageType.class));
		form.setUrl(entityCreateForm.getFieldValue("url"));
		form.setAlias(entityCreateForm.getFieldValue("alias"));

		setPageInputValues(form, entityCreateForm);

		final CheckboxField groupFields = (CheckboxField) entityCreateForm.getFields().get("groupFields");

		// When nothing is checked, field groups are left unset on the form.
		if (CollectionUtils.isNotEmpty(groupFields.getInputValues())) {
			List<Long> values = new ArrayList<>();
			for (String value : groupFields.getInputValues()) {
				// Skips non-numeric options such as the "NO" placeholder from getEntityCreateForm;
				// for example inputs ["3", "NO"] give [3].
				if (NumberUtils.isCreatable(value)) {
					values.add(Long.valueOf(value));
				}
			}
			form.setFieldGroups(values);
		}

		final ResponseWrapper<Long> response = pageClientService.createPage(form);
		final EntityOperationResult result = new EntityOperationResult();

		if (response.isError()) {
			result.setError(response.getError());
		} else {
			// On success the new page id returned by the server becomes the result id.
			result.setId(response.getData());
		}

		return result;
	}

	@Override
	public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
		EntityOperationResult result = new EntityOperationResult();
		if (CollectionUtils.isNotEmpty(ids)) {
			// A null field or the top-level list means whole pages are deleted; any other
			// collection field, such as the fieldGroups collection on a page form, removes
			// sub-records through the inherited handler instead.
			if (collectionField == null || (Object) collectionField instanceof EntityList) {
				final PageDeleteForm form = new PageDeleteForm()
						.withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());

				for (final String id : ids) {
					// Ids must be numeric strings, since Long.valueOf throws on anything else.
					form.addId(Long.valueOf(id));
				}

				final ResponseWrapper<Boolean> response = pageClientService.deletePages(form);
				if (response.isError()) {
					// A successful delete returns a result with neither id nor error.
					result.setError(response.getError());
				}
			} else {
				result = removeSubCollectionRecords(collectionField, ids);
			}
		} else {
			// An empty or null id list is reported as a 400 error without calling the server.
			result.setError(new ErrorDTO("삭제할 Page 를 찾을 수 없습니다.", 400));
		}

		return result;
	}

	@Override
	public EntityForm getViewEntityForm(final EntityForm presetEntityForm, final Object id) {
		if (id != null) {
			final ResponseWrapper<PageDTO> response = pageClientService.getPage(NumberUtil.getLong(id));
			if (response.isError()) {
				return new EntityForm().withError(response.getError().getMessage());
			}

			final PageDTO page = response.getData();
			// Building the form through overrideMetadata first means the page's custom fields
			// already carry their values before the standard fields are filled.
			final EntityForm entityForm = getPageEntityForm(page);

			entityForm.setFieldValues(page, new String[]{
					"id",
					"siteAlias",
					"url",
					"pageType",
					"name",
					"description",
					"content",
					"metaTitle",
					"alias",
					"createdAt",
					"updatedAt",
					"availableAt",
					"availableUntil",
					"active",
					"metaDescription"
			});

			// The page's meta header map is turned into name/value AttributeDTO entries, one per
			// map entry.
			final InlineMapField metaHeaders = (InlineMapField) entityForm.getFields().get("metaHeaders");
			if (MapUtils.isNotEmpty(page.getMetaHeaders())) {
				for (Map.Entry<String, String> entry : page.getMetaHeaders().entrySet()) {
					metaHeaders.addValue(new AttributeDTO().withName(entry.getKey())
							.withValue(entry.getValue()));
				}
			}

			final CollectionField fieldGroups = (CollectionField) entityForm.getFields().get("fieldGroups");
			// Pointing the fieldGroups collection at this page, with a search form of page size
			// 10, makes its listing load this page's groups.
			fieldGroups.setParentId(page.getId());
			fieldGroups.setSearchForm(new DefaultSearchForm()
					.withParentId(page.getId())
					.withPageSize(10)
			);

			return entityForm;
		}
		// A null id returns an error form without any remote call.
		return new EntityForm().withError("Id 를 식별할 수 없습니다.");
	}

	private EntityForm getPageEntityForm(PageDTO page) {
		final EntityMetadata metadata = overrideMetadata(page);

		EntityForm entityForm;
		try {
			// The clone is taken from the form that overrideMetadata just extended, so the
			// custom-field tabs come with it.
			entityForm = metadata.getEntityForm().clone()
								 .withBreadCrumb(getBreadCrumb())
								 .withAssignedEntityClass(getMetadataEntityClass())
								 .withUseSectionHeader(true);
		} catch (Exception e) {
			// If cloning or decoration fails, a fresh form from the base class is used instead.
			entityForm = getFreshEntityForm();
		}
		return entityForm;
	}

	/**
	 * Adds each active field of each field group of the page to the metadata's form as a custom
	 * field on its own tab, sets its value from the page, then recomputes the tabs.
	 */
	protected EntityMetadata overrideMetadata(PageDTO page) {
		final EntityMetadata metadata = getEntityMetadata();
		final EntityForm entityForm = metadata.getEntityForm();

		// Tab orders start at 10000 and grow by one per group, even a group with no active fields;
		// for groups A then B the tabs are fieldGroups-10000 and fieldGroups-10001.
		int tabOrder = 10000;
		// Local map required by extractField's signature; it is discarded after the loop.
		final Map<String, EntityCreateStep> entityCreateSteps = new HashMap<>();
		for (Map.Entry<String, List<FieldDTO>> entry : page.getGroupFields().entrySet()) {
			String fgName = entry.getKey();
			List<FieldDTO> fields = entry.getValue();

			for (FieldDTO field : CollectionUtils.emptyIfNull(fields)) {
				// Fields already registered under CUSTOM_FIELD|| plus their property name are
				// skipped, so calling this again for a page adds no duplicates.
				if (field.isActive() && !metadata.getCustomFieldPropertyNames().contains("CUSTOM_FIELD||" + field.getPropertyName())) {
					final String name = field.getName();
					final String propertyName = field.getPropertyName();
					final CustomFieldType fieldType = field.getFieldType();
					final String helpText = field.getHelpText();
					final String placeHolder = field.getPlaceHolder();
					final String minLength = field.getMinLength();
					final String maxLength = field.getMaxLength();
					final String validationRegex = field.getValidationRegex();
					final String errorMessage = field.getErrorMessage();
					// A missing required flag counts as not required.
					final Boolean required = BooleanUtils.toBooleanDefaultIfNull(field.getRequired(), false);

					final CustomFieldDTO dto = new CustomFieldDTO().withHeaderField(false).withName(name)
							.withPropertyName(propertyName).withFieldType(fieldType).withHelpText(helpText)
							.withPlaceHolder(placeHolder).withMinLength(minLength).withMaxLength(maxLength)
							.withRegexValidation(validationRegex).withErrorMessage(errorMessage)
							.withRequired(required)
							.withOverrideTabName(fgName)
							.withOverrideTabId("fieldGroups-" + tabOrder)
							.withOverrideTabOrder(tabOrder);

					final AdminField fieldConfig = CustomFieldAnnotationHelper.createAdminFieldAnnotation(false, dto);
					final Field<?, ?> pageField = EntityMetadataAnalyzer.extractField(ENTITY_CLASS, metadata,
							entityForm, entityCreateSteps, fieldConfig, propertyName, true, null);

					final Object pageFieldValue = page.getFieldValue(propertyName);
					// The page's stored value is converted to its string form before being set on
					// the field.
					pageField.setValue(EntityFieldHelper.getStringValue(pageFieldValue));
				}
			}
			tabOrder++;
		}

		// Tabs are analysed only after every custom field is in place, so the new group tabs are
		// included.
		entityForm.analyseTabs();
		return metadata;
	}

	/**
	 * Shared by create and update: copies the common text fields, meta headers and availability
	 * window onto any PageInputForm.
	 */
	protected PageInputForm setPageInputValues(PageInputForm form, final EntityFieldForm entityForm) {
		form.setName(entityForm.getFieldValue("name"));
		form.setAlias(entityForm.getFieldValue("alias"));
		form.setDescription(entityForm.getFieldValue("description"));
		form.setContent(entityForm.getFieldValue("content"));

		form.setMetaTitle(entityForm.getFieldValue("metaTitle"));
		form.setMetaDescription(entityForm.getFieldValue("metaDescription"));

		final InlineMapField metaHeader = (InlineMapField) entityForm.getFields().get("metaHeaders");
		// Headers are copied only when the map field holds at least one value.
		if (metaHeader.getMapValue() != null && metaHeader.getMapValue().hasValue()) {
			final List<MapValueItem> values = metaHeader.getMapValue().getValues();
			for (final MapValueItem item : values) {
				form.addMetaHeader(item.getName(), item.getValue());
			}
		}

		final DateTimeField availableAt = (DateTimeField) entityForm.getFields().get("availableAt");
		final DateTimeField availableUntil = (DateTimeField) entityForm.getFields().get("availableUntil");
		// The date-time fields supply their parsed object values, not the raw input strings.
		form.setAvailableAt(availableAt.getObjectInputValue());
		form.setAvailableUntil(availableUntil.getObjectInputValue());

		return form;
	}

	@Override
	public EntityOperationResult updateEntity(EntityForm entityForm) {
		PageUpdateForm form = new PageUpdateForm();

		// The id comes from the form's original value; a non-numeric value makes Long.valueOf
		// throw.
		final Long id = Long.valueOf(entityForm.getOriginFieldValue("id"));
		form.setId(id);

		// The page is fetched again so that overrideMetadata can register its current custom
		// fields before their values are read.
		final ResponseWrapper<PageDTO> pageResponse = pageClientService.getPage(id);
		if (pageResponse.isError()) {
			return new EntityOperationResult().withError(pageResponse.getError());
		}

		final PageDTO page = pageResponse.getData();
		final EntityMetadata metadata = overrideMetadata(page);

		setPageInputValues(form, entityForm);

		final BooleanField active = (BooleanField) entityForm.getFields().get("active");
		form.setActive(active.getBooleanValue());

		final List<String> customFieldPropertyNames = metadata.getCustomFieldPropertyNames();
		// Each custom property is sent under its name with the CUSTOM_FIELD|| prefix removed; for
		// example CUSTOM_FIELD||color is sent as color with that field's input value.
		for (final String propertyName : CollectionUtils.emptyIfNull(customFieldPropertyNames)) {
			form.addFieldValue(StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||"),
					entityForm.getFieldValue(propertyName));
		}

		final ResponseWrapper<Boolean> response = pageClientService.updatePage(form);
		if (response.isError()) {
			return new EntityOperationResult().withError(response.getError());
		}

		// The returned id is the one parsed from the form, not one returned by the server.
		return new EntityOperationResult().withId(form.getId());
	}

	@Override
	public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
		ValidationError error = super.validateStepForm(entityForm, currentOrder);

		// The duplicate check runs only after the base validation passes, and only for a non-empty
		// url field in the current step.
		if (!error.isError()) {
			final List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
			for (final String propertyName : fieldNames) {
				if (propertyName.equals("url") && StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
					error = checkDuplicateValidation(entityForm, error, propertyName, "error.message.field.email.duplicated");
				}
			}
		}

		return error;
	}

	protected ValidationError checkDuplicateValidation(EntityCreateForm entityForm, ValidationError error, String propertyName, String errorMessage) {
		final String inputValue = entityForm.getInputValue(propertyName);

		final PageSearchForm searchForm = initializeSearchForm();
		searchForm.setSearchValues(propertyName, inputValue, entityForm.getFieldType(propertyName));
		// Exact matching means only a page whose value equals the input counts as a duplicate.
		searchForm.setExactMatch(true);

		final ResponseListWrapper<PageDTO, PageSearchForm> result = pageClientService.searchPages(searchForm);
		// A failed search adds no error, so the step passes when the lookup itself fails.
		if (!result.isError() && result.getTotalCount().intValue() > 0) {
			error.error(propertyName, errorMessage);
		}
		return error;
	}

	@Override
	public SectionType getSectionType() {
		return SectionType.CONTENT_TYPE;
	}

	@Override
	public EntityCreateForm getEntityCreateForm() {
		final EntityCreateForm createForm = super.getEntityCreateForm();
		if (createForm != null) {
			createForm.setTitle("신규 페이지 생성");

			// Options are the tenant's field groups, at most 100, keyed by group id and labelled
			// by group name.
			final CheckboxField fieldGroups = (CheckboxField) createForm.getFields().get("groupFields");

			final ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> result = fieldClientService.searchFieldGroups(
					new FieldGroupSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
						.withPageSize(100));

			if (!result.isError() && CollectionUtils.isNotEmpty(result.getList())) {
				for (FieldGroupDTO dto : result.getList()) {
					fieldGroups.addOption(String.valueOf(dto.getId()), dto.getName());
				}
			} else {
				// With no groups or a failed lookup, a single "NO" option is preselected and the
				// field locked; createEntity drops it because it is not numeric.
				fieldGroups.addOption("NO", "등록된 필드 그룹이 없습니다.");
				fieldGroups.setValue("NO");
				fieldGroups.setReadOnly(true);
			}
		}
		return createForm;
	}

	@Override
	protected EntityMetadata overrideEntityMetadata() {
		// Metadata is analysed from PagePresentation, while getMetadataEntityClass reports
		// PageDTO.
		return EntityMetadataAnalyzer.analyze(PagePresentation.class);
	}

	@Override
	public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
		final ResponseWrapper<Boolean> response = pageClientService.changePageActiveStatus(entityId, active);

		if (response.isError()) {
			return new EntityOperationResult().withError(response.getError());
		}
		// The result echoes the given entity id once the server accepts the status change.
		return new EntityOperationResult().withId(entityId);
	}
}
