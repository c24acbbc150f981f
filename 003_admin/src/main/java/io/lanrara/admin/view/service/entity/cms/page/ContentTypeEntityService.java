/*
 * Admin-side handling of CMS pages: listing, creating, viewing, updating, deleting and toggling
 * pages, translating between admin form components and the page client's forms and DTOs. Page
 * forms are built from PagePresentation metadata, which overrideMetadata extends for one page with
 * a tab per field group holding that group's active custom fields. updateEntity reruns that
 * extension so it can collect the submitted custom field values. getEntityCreateForm fills the
 * field-group checkbox that createEntity later reads, and step validation rejects a URL that
 * already exists. The tenant and site come from the current web request.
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
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.FieldClientService;
import io.lanrara.endpoint.cms.PageClientService;
import io.lanrara.tenant.management.data.CustomFieldDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
@RequiredArgsConstructor
public class ContentTypeEntityService extends AbstractAdminEntityService<PageSearchForm> {

    /**
     * Raw Class holding PageDTO; it is both the metadata entity class and the class custom fields
     * are extracted against in overrideMetadata.
     */
    public static final Class ENTITY_CLASS = PageDTO.class;

    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    private final PageClientService pageClientService;
    private final FieldClientService fieldClientService;

    @Override
    public PageSearchForm initializeSearchForm() {
        // Scopes every search to the tenant of the current request; checkDuplicateValidation
        // starts from this form too, so its duplicate check is tenant-scoped as well.
        return new PageSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    /**
     * Fills the given list in place and returns it, timing the fetch and the record building as
     * two stopwatch phases.
     */
    public EntityList collectEntityListData(EntityList entityList) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");

        PageSearchForm searchForm = (PageSearchForm) entityList.getSearchForm();

        ResponseListWrapper<PageDTO, PageSearchForm> data = pageClientService.searchPages(searchForm);

        // On a failed search the list only carries the error message, with no records and no
        // updated count.
        if(data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }

        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");

        // The search form is replaced by the one the server returns, so paging values the server
        // settled on are what the list shows next.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        List<String> propertyNames = getHeaderFieldPropertyNames();

        if(CollectionUtils.isNotEmpty(data.getList())) {
            for(PageDTO page : data.getList()) {
                // Each record copies the header-field properties from the page, then overwrites
                // createdBy with the creating user's name.
                CollectionRecord record = new CollectionRecord().addFields(page, propertyNames.toArray(String[]::new))
                                                                .addField("createdBy", UserServiceHelper.getUserData(page.getCreatedBy()).getName());

                entityList.addRecord(record);
            }
        }

        stopWatch.stop();

        StopWatchUtil.print(stopWatch);

        return entityList;
    }

    /**
     * Builds a PageCreateForm from the submitted fields and returns the new page id, or the
     * server's error.
     */
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        PageCreateForm form = new PageCreateForm();

        form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        form.setSiteAlias(TenantHelper.getSiteAliasFromWebRequestContext());

        form.setPageType(entityCreateForm.getFieldValueAsEnumType("pageType", PageType.class));
        form.setUrl(entityCreateForm.getFieldValue("url"));
        form.setAlias(entityCreateForm.getFieldValue("alias"));
        // setPageInputValues also sets alias again from the same field, so the earlier alias
        // assignment has no separate effect.
        setPageInputValues(form, entityCreateForm);

        CheckboxField groupFields = (CheckboxField) entityCreateForm.getFields().get("groupFields");

        if(CollectionUtils.isNotEmpty(groupFields.getInputValues())) {
            List<Long> values = new ArrayList<>();

            for(String value : groupFields.getInputValues()) {
                // Non-numeric values are skipped: the "NO" placeholder that getEntityCreateForm
                // adds when no groups exist is dropped. If "NO" is the only value, an empty list
                // is set.
                if(NumberUtils.isCreatable(value)) {
                    values.add(Long.valueOf(value));
                }
            }

            form.setFieldGroups(values);
        }

        ResponseWrapper<Long> response = pageClientService.createPage(form);

        EntityOperationResult result = new EntityOperationResult();

        if(response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData());
        }

        return result;
    }

    /**
     * Deletes pages, or records of a nested collection, by id; an empty or null id list gives a
     * 400 error without calling the server.
     */
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();

        if(CollectionUtils.isNotEmpty(ids)) {
            // A null field or the top-level EntityList means the ids are page ids; any other
            // collection field, such as fieldGroups, is handed to removeSubCollectionRecords.
            if(collectionField == null || (Object) collectionField instanceof EntityList) {
                PageDeleteForm form = new PageDeleteForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());

                for(String id : ids) {
                    // Long.valueOf throws NumberFormatException on a non-numeric id before any
                    // delete request is sent.
                    form.addId(Long.valueOf(id));
                }

                ResponseWrapper<Boolean> response = pageClientService.deletePages(form);

                if(response.isError()) {
                    result.setError(response.getError());
                }
            } else {
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            result.setError(new ErrorDTO("삭제할 Page 를 찾을 수 없습니다.", 400));
        }

        return result;
    }

    /**
     * Loads the page, builds its form with the group-field tabs, and copies in its values; a null
     * id or a failed fetch gives an error form.
     */
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if(id != null) {
            ResponseWrapper<PageDTO> response = pageClientService.getPage(NumberUtil.getLong(id));

            if(response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }

            PageDTO page = response.getData();

            EntityForm entityForm = getPageEntityForm(page);

            // Only the listed properties are copied; metaHeaders and fieldGroups need their own
            // handling below.
            entityForm.setFieldValues(page, "id", "siteAlias", "url", "pageType", "name", "description", "content", "metaTitle", "alias", "createdAt", "updatedAt", "availableAt", "availableUntil", "active", "metaDescription");

            InlineMapField metaHeaders = (InlineMapField) entityForm.getFields().get("metaHeaders");

            if(MapUtils.isNotEmpty(page.getMetaHeaders())) {
                for (Map.Entry<String, String> entry : page.getMetaHeaders().entrySet()) {
                    // Each meta header map entry becomes one name/value row of the inline map
                    // field.
                    metaHeaders.addValue(new AttributeDTO().withName(entry.getKey()).withValue(entry.getValue()));
                }
            }

            CollectionField fieldGroups = (CollectionField) entityForm.getFields().get("fieldGroups");
            // Tying the collection to this page id, with a page size of 10, makes the field-group
            // sub-list show only this page's groups, ten at a time.
            fieldGroups.setParentId(page.getId());
            fieldGroups.setSearchForm((SearchForm) new DefaultSearchForm().withParentId(page.getId()).withPageSize(10));

            return entityForm;
        }

        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    /**
     * Clones the extended metadata's form so the values set afterwards land on a copy; if cloning
     * or decorating throws, it falls back to getFreshEntityForm.
     */
    private EntityForm getPageEntityForm(PageDTO page) {
        EntityMetadata metadata = overrideMetadata(page);

        EntityForm entityForm;
        try {
            entityForm = metadata.getEntityForm().clone().withBreadCrumb(getBreadCrumb()).withAssignedEntityClass(getMetadataEntityClass()).withUseSectionHeader(true);
        } catch (Exception e) {
            entityForm = getFreshEntityForm();
        }

        return entityForm;
    }

    /**
     * Adds one tab per entry of page.getGroupFields() to freshly analysed metadata and returns
     * that metadata. Tab ids and orders start at 10000 and rise by one per group, even a group
     * that adds no fields. Groups A then B give "fieldGroups-10000" and "fieldGroups-10001".
     */
    protected EntityMetadata overrideMetadata(PageDTO page) {
        EntityMetadata metadata = getEntityMetadata();

        EntityForm entityForm = metadata.getEntityForm();

        int tabOrder = 10000;
        Map<String, EntityCreateStep> entityCreateSteps = new HashMap<>();

        for(Map.Entry<String, List<FieldDTO>> entry : page.getGroupFields().entrySet()) {
            String fieldGroupName = entry.getKey();
            List<FieldDTO> fields = entry.getValue();

            for(FieldDTO field : CollectionUtils.emptyIfNull(fields)) {
                // Inactive fields are left out, and a property already registered as
                // "CUSTOM_FIELD||" plus its name is not extracted a second time.
                if(field.isActive() && !metadata.getCustomFieldPropertyNames().contains("CUSTOM_FIELD||" + field.getPropertyName())) {
                    String name = field.getName();
                    String propertyName = field.getPropertyName();
                    CustomFieldType fieldType = field.getFieldType();
                    String helpText = field.getHelpText();
                    String placeHolder = field.getPlaceHolder();
                    String minLength = field.getMinLength();
                    String maxLength = field.getMaxLength();
                    String validationRegex = field.getValidationRegex();
                    String errorMessage = field.getErrorMessage();
                    Boolean required = BooleanUtils.toBooleanDefaultIfNull(field.getRequired(), false);

                    // Custom fields are never header fields here, and each lands in its group's
                    // tab through the override tab name, id and order.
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
                                                             .withOverrideTabName(fieldGroupName)
                                                             .withOverrideTabId("fieldGroups-" + tabOrder)
                                                             .withOverrideTabOrder(tabOrder);

                    AdminField fieldConfig = CustomFieldAnnotationHelper.createAdminFieldAnnotation(false, dto);

                    Field<?, ?> pageField = EntityMetadataAnalyzer.extractField(ENTITY_CLASS, metadata, entityForm, entityCreateSteps, fieldConfig, propertyName, true, null);

                    Object pageFieldValue = page.getFieldValue(propertyName);
                    // The field is prefilled with the page's stored value for that property,
                    // converted to a string.
                    pageField.setValue(EntityFieldHelper.getStringValue(pageFieldValue));
                }
            }

            ++tabOrder;
        }

        // Run after all groups are added so the new tabs are included in the form's tab layout.
        entityForm.analyseTabs();

        return metadata;
    }

    /**
     * Copies the shared page inputs from either a create or an edit form into the page form and
     * returns the same form. The fields map must hold an InlineMapField under "metaHeaders" and
     * DateTimeFields under "availableAt" and "availableUntil", or the casts fail.
     */
    protected PageInputForm setPageInputValues(PageInputForm form, EntityFieldForm entityForm) {
        form.setName(entityForm.getFieldValue("name"));
        form.setAlias(entityForm.getFieldValue("alias"));
        form.setDescription(entityForm.getFieldValue("description"));
        form.setContent(entityForm.getFieldValue("content"));
        form.setMetaTitle(entityForm.getFieldValue("metaTitle"));
        form.setMetaDescription(entityForm.getFieldValue("metaDescription"));

        InlineMapField metaHeader = (InlineMapField) entityForm.getFields().get("metaHeaders");

        // Meta headers are added only when the map value exists and reports a value, so an
        // untouched map field sends none.
        if(metaHeader.getMapValue() != null && metaHeader.getMapValue().hasValue()) {

            List<MapValueItem> values = metaHeader.getMapValue().getValues();

            for(MapValueItem item : values) {
                form.addMetaHeader(item.getName(), item.getValue());
            }

        }

        DateTimeField availableAt = (DateTimeField) entityForm.getFields().get("availableAt");
        DateTimeField availableUntil = (DateTimeField) entityForm.getFields().get("availableUntil");

        form.setAvailableAt(availableAt.getObjectInputValue());
        form.setAvailableUntil(availableUntil.getObjectInputValue());

        return form;
    }

    /**
     * Saves an edited page and returns its id. The page is fetched again first so that
     * overrideMetadata registers the same custom fields the edit form showed.
     */
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        PageUpdateForm form = new PageUpdateForm();

        // The id is read from the original field value and parsed with Long.valueOf, so a missing
        // or non-numeric id throws here.
        Long id = Long.valueOf(entityForm.getOriginFieldValue("id"));

        form.setId(id);

        ResponseWrapper<PageDTO> pageResponse = pageClientService.getPage(id);

        if(pageResponse.isError()) {
            return new EntityOperationResult().withError(pageResponse.getError());
        }

        PageDTO page = pageResponse.getData();

        EntityMetadata metadata = overrideMetadata(page);

        setPageInputValues(form, entityForm);

        BooleanField active = (BooleanField) entityForm.getFields().get("active");
        form.setActive(active.getBooleanValue());

        List<String> customFieldPropertyNames = metadata.getCustomFieldPropertyNames();

        for(String propertyName : CollectionUtils.emptyIfNull(customFieldPropertyNames)) {
            // Registered custom field names carry the "CUSTOM_FIELD||" prefix (as the check in
            // overrideMetadata also assumes); the prefix is stripped so the value is sent under
            // the bare property name.
            form.addFieldValue(StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||"), entityForm.getFieldValue(propertyName));
        }

        ResponseWrapper<Boolean> response = pageClientService.updatePage(form);

        if(response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }

        return new EntityOperationResult().withId(form.getId());
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        ValidationError error = super.validateStepForm(entityForm, currentOrder);

        if(!error.isError()) {
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();

            for(String propertyName : fieldNames) {
                switch(propertyName) {
                    case "url" :
                        // An empty URL is not checked, so the duplicate lookup runs only for a
                        // value that was entered.
                        if(StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                            error = checkDuplicateValidation(entityForm, error, propertyName, "error.message.field.email.duplicated");
                        }

                        break;
                }
            }
        }

        return error;
    }

    /**
     * Looks for an existing page in the same tenant whose property exactly equals the input; any
     * hit adds the given message to that property. A failed search adds no error.
     */
    protected ValidationError checkDuplicateValidation(EntityCreateForm entityForm, ValidationError error, String propertyName, String errorMessage) {
        String inputValue = entityForm.getInputValue(propertyName);

        PageSearchForm searchForm = initializeSearchForm();
        searchForm.setSearchValues(propertyName, inputValue, entityForm.getFieldType(propertyName));
        searchForm.setExactMatch(true);

        ResponseListWrapper<PageDTO, PageSearchForm> result = pageClientService.searchPages(searchForm);

        if(!result.isError() && result.getTotalCount() > 0) {
            error.error(propertyName, errorMessage);
        }

        return error;
    }

    public SectionType getSectionType() {
        return SectionType.CONTENT_TYPE;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        EntityCreateForm createForm = super.getEntityCreateForm();

        if(createForm != null) {
            createForm.setTitle("신규 페이지 생성");

            CheckboxField groupFields = (CheckboxField) createForm.getFields().get("groupFields");

            ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> result = fieldClientService.searchFieldGroups(
                    new FieldGroupSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()).withPageSize(100));

            if(!result.isError() && CollectionUtils.isNotEmpty(result.getList())) {
                for(FieldGroupDTO dto : result.getList()) {
                    groupFields.addOption(String.valueOf(dto.getId()), dto.getName());
                }

            } else {
                groupFields.addOption("NO", "등록된 필드 그룹이 없습니다.");
                groupFields.setValue("NO");
                groupFields.setReadOnly(true);
            }
        }

        return createForm;
    }

    protected EntityMetadata overrideEntityMetadata() {
        // Analysed anew each time: overrideMetadata adds one page's group fields to this metadata,
        // which the analyzer's shared copy would hand on to every other page.
        return EntityMetadataAnalyzer.analyze(PagePresentation.class, false);
    }

    /**
     * Passes the id string straight to the client, and on success returns it unchanged as the
     * result id.
     */
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        ResponseWrapper<Boolean> response = pageClientService.changePageActiveStatus(entityId, active);

        if(response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }

        return new EntityOperationResult().withId(entityId);
    }
}
