/*
 * Connects the admin page screens to the remote page, field and tenant client services. List,
 * create, edit, update, delete and active-status calls each turn admin form components into page
 * forms or search forms, send them, and wrap the response or its error in the admin result types.
 * The tenant alias comes from the current web request on every call. Custom fields come from a
 * page's field groups: overrideMetadata adds them, one tab per group, to the metadata's form. Both
 * getViewEntityForm and updateEntity call it first, so those fields exist before values are copied
 * in or read out. During creation, getEntityCreateForm fills the field-group checkboxes,
 * validateStepForm rejects a URL that is already used, and createEntity submits the form.
 */
package io.lanrara.admin.view.service.entity.cms.page;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.CustomFieldAnnotationHelper;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.cms.page.data.PagePresentation;
import io.lanrara.cms.field.data.FieldDTO;
import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.cms.field.data.FieldGroupSearchForm;
import io.lanrara.cms.page.data.PageCreateForm;
import io.lanrara.cms.page.data.PageDTO;
import io.lanrara.cms.page.data.PageDeleteForm;
import io.lanrara.cms.page.data.PageInputForm;
import io.lanrara.cms.page.data.PageSearchForm;
import io.lanrara.cms.page.data.PageUpdateForm;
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
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.FieldClientService;
import io.lanrara.endpoint.cms.PageClientService;
import io.lanrara.endpoint.tenant.TenantClientService;
import io.lanrara.tenant.data.SiteDTO;
import io.lanrara.tenant.management.data.CustomFieldDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class PageEntityService extends AbstractAdminEntityService<PageSearchForm> {

    /**
     * Reported as the metadata entity class. It is also the class passed to
     * EntityMetadataAnalyzer.extractField when custom fields are added.
     */
    public static final Class ENTITY_CLASS = PageDTO.class;
    /**
     * The three client services are injected by bean name rather than by type.
     */
    @Resource(name = "rcmPageClientService")
    protected PageClientService pageClientService;

    @Resource(name = "rcmFieldClientService")
    protected FieldClientService fieldClientService;

    @Resource(name = "rcmTenantClientService")
    protected TenantClientService tenantClientService;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public PageSearchForm initializeSearchForm() {
        // Each search form starts scoped to the request's tenant, so checkDuplicateValidation,
        // which reuses this method, only finds duplicates within that tenant.
        return (PageSearchForm) new PageSearchForm().withTenantAlias(
                TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times two phases, fetching and record building, and prints both at the end. The early
        // error return skips the printing.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        PageSearchForm searchForm = (PageSearchForm) entityList.getSearchForm();
        ResponseListWrapper<PageDTO, PageSearchForm> data = pageClientService.searchPages(searchForm);
        // On a service error the list carries only the message: no records are added and the total
        // count and search form are left as they were.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        // Replaces the search form with the one the service returns with the results, so the list
        // keeps the service's copy.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (PageDTO page : data.getList()) {
                // Each record copies only the listed properties from the DTO, so a new list column
                // needs its name added here.
                CollectionRecord record = new CollectionRecord().addFields(page,
                        "id",
                        "siteAlias",
                        "alias",
                        "name",
                        "url",
                        "active",
                        "createdAt",
                        "pageType",
                        "availableAt",
                        "availableUntil"
                );
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        // The siteAlias input holds a numeric site id, not an alias. It is parsed with
        // Long.valueOf, which throws on non-numeric text, and the site is looked up so the real
        // alias can be sent.
        SiteDTO site = tenantClientService.getSite(tenantAlias, Long.valueOf(entityCreateForm.getInputValue("siteAlias")));
        PageCreateForm form = new PageCreateForm();
        form.setTenantAlias(tenantAlias);
        form.setSiteAlias(site.getAlias());
        form.setUrl(entityCreateForm.getInputValue("url"));
        form.setAlias(entityCreateForm.getInputValue("alias"));
        // Also sets alias again from the same input, so the value does not change.
        setPageInputValues(form, entityCreateForm);

        // Only numeric checked values become group ids; the "NO" placeholder from
        // getEntityCreateForm is skipped. For example, ["3","NO","7"] gives [3, 7]. With nothing
        // checked, fieldGroups is never set.
        CheckboxField groupFields = (CheckboxField) entityCreateForm.getFields().get("groupFields");
        if (CollectionUtils.isNotEmpty(groupFields.getInputValues())) {
            List<Long> values = new ArrayList<>();
            for (String value : groupFields.getInputValues()) {
                if (NumberUtils.isCreatable(value)) {
                    values.add(Long.valueOf(value));
                }
            }
            form.setFieldGroups(values);
        }

        // The result carries either the service error or the new page id, never both.
        ResponseWrapper<Long> response = pageClientService.createPage(form);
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
            if (collectionField != null && !(collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, ids);
            } else {
                PageDeleteForm form = new PageDeleteForm().withTenantAlias(
                        TenantHelper.getTenantAliasFromWebRequestContext());

                for (String id : ids) {
                    // Long.valueOf throws NumberFormatException on a non-numeric id before any
                    // request is sent.
                    form.addId(Long.valueOf(id));
                }

                ResponseWrapper<Boolean> response = pageClientService.deletePages(form);
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            result.setError(new ErrorDTO("삭제할 Page 를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id != null) {
            // NumberUtil.getLong converts whatever id type the route supplies.
            ResponseWrapper<PageDTO> response = pageClientService.getPage(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            PageDTO page = response.getData();
            // Builds the form with this page's custom-field tabs before the standard values are
            // copied in.
            EntityForm entityForm = getPageEntityForm(page);
            // Copies these plain properties by name. metaHeaders and fieldGroups are not simple
            // values and are filled separately below.
            entityForm.setFieldValues(page, "id",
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
                    "metaDescription");

            InlineMapField metaHeaders = (InlineMapField) entityForm.getFields().get("metaHeaders");
            // Each header entry becomes one name/value row, so {"robots": "noindex"} gives a
            // single row.
            if (MapUtils.isNotEmpty(page.getMetaHeaders())) {
                for (Map.Entry<String, String> entry : page.getMetaHeaders().entrySet()) {
                    metaHeaders.addValue(new AttributeDTO().withName(entry.getKey()).withValue(entry.getValue()));
                }
            }

            // Ties the fieldGroups sub-collection to this page and limits it to 10 rows per page
            // of results.
            CollectionField fieldGroups = (CollectionField) entityForm.getFields().get("fieldGroups");
            fieldGroups.setParentId(page.getId());
            fieldGroups.setSearchForm((SearchForm) new DefaultSearchForm().withParentId(page.getId()).withPageSize(10));
            return entityForm;
        } else {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
    }

    /**
     * Clones the metadata's form so the breadcrumb and per-page settings are set on a copy. If
     * anything in the chain throws, it falls back to getFreshEntityForm().
     */
    private EntityForm getPageEntityForm(PageDTO page) {
        EntityMetadata metadata = overrideMetadata(page);
        EntityForm entityForm;
        try {
            entityForm = (EntityForm) metadata.getEntityForm().clone().withBreadCrumb(getBreadCrumb())
                    .withAssignedEntityClass(getMetadataEntityClass())
                    .withUseSectionHeader(true);
        } catch (Exception e) {
            entityForm = getFreshEntityForm();
        }
        return entityForm;
    }

    /**
     * Works directly on the form held by getEntityMetadata(). The values it sets there are then
     * carried into the clone made by getPageEntityForm.
     */
    protected EntityMetadata overrideMetadata(PageDTO page) {
        EntityMetadata metadata = getEntityMetadata();
        EntityForm entityForm = metadata.getEntityForm();

        // Each field group gets its own tab: ids "fieldGroups-10000", "fieldGroups-10001" and so
        // on, in the map's iteration order. The counter moves on even for a group with no active
        // fields.
        int tabOrder = 10000;
        // A throwaway map that extractField requires; create steps are not used for the edit form.
        Map<String, EntityCreateStep> entityCreateSteps = new HashMap<>();
        for (Map.Entry<String, List<FieldDTO>> entry : page.getGroupFields().entrySet()) {
            String fgName = entry.getKey();
            List<FieldDTO> fields = entry.getValue();
            for (FieldDTO field : CollectionUtils.emptyIfNull(fields)) {
                // Skips inactive fields and any field already listed under its "CUSTOM_FIELD||"
                // name, so a repeated call for the same metadata does not add it twice.
                if (field.isActive() && !metadata.getCustomFieldPropertyNames().contains(
                        "CUSTOM_FIELD||" + field.getPropertyName())) {
                    String name = field.getName();
                    String propertyName = field.getPropertyName();
                    CustomFieldType fieldType = field.getFieldType();
                    String helpText = field.getHelpText();
                    String placeHolder = field.getPlaceHolder();
                    String minLength = field.getMinLength();
                    String maxLength = field.getMaxLength();
                    String validationRegex = field.getValidationRegex();
                    String errorMessage = field.getErrorMessage();
                    // A null required flag counts as not required.
                    Boolean required = BooleanUtils.toBooleanDefaultIfNull(field.getRequired(), false);

                    CustomFieldDTO dto = new CustomFieldDTO().withHeaderField(false)
                            .withName(name)
                            .withPropertyName(propertyName)
                            .withFieldType(fieldType)
                            .withHelpText(helpText)
                            .withPlaceHolder(placeHolder)
                            .withMinLength(minLength)
                            .withMaxLength(maxLength)
                            .withRegexValidation(validationRegex)
                            .withErrorMessage(errorMessage)
                            .withRequired(required)
                            .withOverrideTabName(fgName)
                            .withOverrideTabId("fieldGroups-" + tabOrder)
                            .withOverrideTabOrder(tabOrder);

                    // Turns the DTO into an AdminField annotation instance, the configuration type
                    // that extractField takes.
                    AdminField fieldConfig = CustomFieldAnnotationHelper.createAdminFieldAnnotation(false, dto);
                    Field<?, ?> pageField = EntityMetadataAnalyzer.extractField(
                            ENTITY_CLASS, metadata, entityForm, entityCreateSteps, fieldConfig, propertyName, true);

                    // The stored value is shown as a string, so a numeric 5 appears as "5".
                    Object pageFieldValue = page.getFieldValue(propertyName);

                    pageField.setValue(StringUtil.getStringValue(pageFieldValue));
                }
            }
            tabOrder++;
        }
        // Rebuilds the tab structure so the newly added group tabs are included.
        entityForm.analyseTabs();
        return metadata;
    }

    /**
     * Used by both create and update for the fields they share. It returns the same form instance
     * it is given.
     */
    protected PageInputForm setPageInputValues(PageInputForm form, EntityFieldForm entityForm) {
        form.setName(entityForm.getInputValue("name"));
        form.setAlias(entityForm.getInputValue("alias"));
        form.setDescription(entityForm.getInputValue("description"));
        form.setContent(entityForm.getInputValue("content"));
        form.setMetaTitle(entityForm.getInputValue("metaTitle"));
        form.setMetaDescription(entityForm.getInputValue("metaDescription"));

        InlineMapField metaHeader = (InlineMapField) entityForm.getFields().get("metaHeaders");
        // A missing map value or one with no entries leaves the form with no meta headers.
        if (metaHeader.getMapValue() != null && metaHeader.getMapValue().hasValue()) {
            List<MapValueItem> values = metaHeader.getMapValue().getValues();
            for (MapValueItem item : values) {
                form.addMetaHeader(item.getName(), item.getValue());
            }
        }

        DateTimeField availableAt = (DateTimeField) entityForm.getFields().get("availableAt");
        DateTimeField availableUntil = (DateTimeField) entityForm.getFields().get("availableUntil");
        // A missing date field sends null rather than failing.
        form.setAvailableAt(availableAt == null ? null : availableAt.getLocalDateTimeValue());
        form.setAvailableUntil(availableUntil == null ? null : availableUntil.getLocalDateTimeValue());
        return form;
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        PageUpdateForm form = new PageUpdateForm();
        // The id comes from the submitted form; Long.valueOf throws if it is not numeric.
        Long id = Long.valueOf(entityForm.getFieldValue("id"));
        form.setId(id);
        // The page is fetched again so overrideMetadata can register the same custom fields the
        // edit form showed. Without them, their names would be missing from
        // getCustomFieldPropertyNames and their values would not be sent.
        ResponseWrapper<PageDTO> pageResponse = pageClientService.getPage(id);
        if (pageResponse.isError()) {
            return new EntityOperationResult().withError(pageResponse.getError());
        }
        PageDTO page = pageResponse.getData();
        EntityMetadata metadata = overrideMetadata(page);
        setPageInputValues(form, entityForm);

        // Active status is set only on update; createEntity does not set it.
        BooleanField active = (BooleanField) entityForm.getFields().get("active");
        form.setActive(active.getBooleanValue());

        // Custom Field 값 설정
        List<String> customFieldPropertyNames = metadata.getCustomFieldPropertyNames();
        // Strips the prefix to get the field key but reads the input under the full name. For
        // example, "CUSTOM_FIELD||subtitle" sends key "subtitle" with the value of input
        // "CUSTOM_FIELD||subtitle".
        for (String propertyName : CollectionUtils.emptyIfNull(customFieldPropertyNames)) {
            form.addFieldValue(StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||"),
                    entityForm.getInputValue(propertyName));
        }

        ResponseWrapper<Boolean> response = pageClientService.updatePage(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        // On success the result holds the page id that was sent.
        return new EntityOperationResult().withId(form.getId());
    }


    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Runs the base validation first; the duplicate check runs only when that passes.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            // URL 중복 검사
            for (String propertyName : fieldNames) {
                // Only the url field is checked, and only when it has input, so an empty URL never
                // triggers a search.
                if (propertyName.equals("url")) {
                    if (StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                        error = checkDuplicateValidation(entityForm, error, propertyName,
                                "error.message.field.email.duplicated");
                    }
                }
            }
        }
        return error;
    }

    /**
     * Runs an exact-match search on the property within the tenant. Any hit (total count above 0)
     * records the error. A failed search adds nothing, and the same error object is returned
     * either way.
     */
    protected ValidationError checkDuplicateValidation(EntityCreateForm entityForm, ValidationError error,
            String propertyName, String errorMessage) {
        String inputValue = entityForm.getInputValue(propertyName);
        PageSearchForm searchForm = initializeSearchForm();
        // The field's type is passed so the search can treat the value to match.
        searchForm.setSearchValues(propertyName, inputValue, entityForm.getFieldType(propertyName));
        searchForm.setExactMatch(true);
        ResponseListWrapper<PageDTO, PageSearchForm> result = pageClientService.searchPages(searchForm);
        if (!result.isError()) {
            if (result.getTotalCount() > 0) {
                error.error(propertyName, errorMessage);
            }
        }
        return error;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.PAGE;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // If the base returns null, null is returned unchanged.
        EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            createForm.setTitle("신규 페이지 생성");
            CheckboxField fieldGroups = (CheckboxField) createForm.getFields().get("groupFields");
            // Loads up to 100 of the tenant's field groups, each becoming an option with the group
            // id as value and its name as label.
            ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> result = fieldClientService.searchFieldGroups(
                    (FieldGroupSearchForm) (new FieldGroupSearchForm().withTenantAlias(
                            TenantHelper.getTenantAliasFromWebRequestContext())).withPageSize(100));
            // On a service error or an empty list, a single "NO" option is shown selected and
            // read-only. createEntity later drops it because it is not numeric.
            if (result.isError() || CollectionUtils.isEmpty(result.getList())) {
                fieldGroups.addOption("NO", "등록된 필드 그룹이 없습니다.");
                fieldGroups.setValue("NO");
                fieldGroups.setReadOnly(true);
            } else {
                for (FieldGroupDTO dto : result.getList()) {
                    fieldGroups.addOption(String.valueOf(dto.getId()), dto.getName());
                }
            }
        }
        return createForm;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata() {
        // Admin metadata is analysed from PagePresentation, while getMetadataEntityClass still
        // reports PageDTO.
        return EntityMetadataAnalyzer.analyze(PagePresentation.class);
    }

    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        // The id is passed through as the string given. On success the same string is returned as
        // the result id.
        ResponseWrapper<Boolean> response = pageClientService.changePageActiveStatus(entityId, active);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(entityId);
    }
}
