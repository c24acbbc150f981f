/*
 * Backs the admin screens for a tenant's custom options: it lists them, shows one for viewing, and
 * creates, updates and deletes them through CustomOptionManageService. Each option has a name,
 * alias, description and an ordered list of values. The form shows these values in the "values"
 * inline map field, with each value's alias as the item name and its name as the item value, and
 * create and update read the field back with the same pairing. Searches and creates take the
 * tenant alias from the current web request context. After a successful update or delete, cached
 * entity metadata for the affected option aliases is cleared through EntityMetadataCacheService.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.EntityMetadataCacheService;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.MapValue;
import io.lanrara.common.presentation.component.field.MapValueItem;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.tenant.management.data.CustomOptionCreateForm;
import io.lanrara.tenant.management.data.CustomOptionDTO;
import io.lanrara.tenant.management.data.CustomOptionSearchForm;
import io.lanrara.tenant.management.data.CustomOptionUpdateForm;
import io.lanrara.tenant.management.data.CustomOptionValueDTO;
import io.lanrara.tenant.management.domain.CustomOption;
import io.lanrara.tenant.management.service.CustomOptionManageService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class CustomOptionEntityService extends AbstractAdminEntityService<CustomOptionSearchForm> {

    private static final Logger log = LoggerFactory.getLogger(CustomOptionEntityService.class);

    /**
     * Injected by bean name, so the bean registered as "rcmCustomOptionManageService" is the one
     * used.
     */
    @Resource(name = "rcmCustomOptionManageService")
    protected CustomOptionManageService customOptionManageService;

    /**
     * Entity class handed to the metadata lookup through getMetadataEntityClass.
     */
    public static final Class<?> ENTITY_CLASS = CustomOption.class;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public CustomOptionSearchForm initializeSearchForm() {
        // Every list search starts scoped to the tenant of the current request.
        return new CustomOptionSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times two phases, the service search and the building of records, and prints both at the
        // end; an early error return skips the printing.
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        final CustomOptionSearchForm searchForm = (CustomOptionSearchForm) entityList.getSearchForm();
        ResponseListData<CustomOptionDTO, CustomOptionSearchForm> list =
            customOptionManageService.searchCustomOptions(searchForm);
        if (list.isError()) {
            return entityList.withError(list.getError().getMessage());
        }
        int totalCount = list.getBody().getTotalCount();
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        // Replaces the search form with the one the service returned, so the list carries the
        // service's view of the search, such as its paging.
        entityList.setSearchForm(list.getSearchForm());
        entityList.withTotalCount(totalCount);
        if (CollectionUtils.isNotEmpty(list.getData())) {
            for (CustomOptionDTO dto : list.getData()) {
                // Copies id, name, alias and createdAt by property name; optionSize is turned into
                // text with String.valueOf before it is added.
                CollectionRecord record = new CollectionRecord()
                        .addFields(dto, "id", "name",
                                "alias", "createdAt")
                        .addField(new GeneralField()
                                .withPropertyName("optionSize")
                                .withValue(String.valueOf(dto.getOptionSize())));
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // A null id cannot be looked up and falls through to the error form at the end.
        if (id != null) {
            ResponseData<CustomOptionDTO> response = customOptionManageService.getCustomOption(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm()
                        .withError(response.getError().getMessage());
            }
            CustomOptionDTO dto = response.getData();
            // Starts from a fresh metadata-built form and fills it with the loaded option, never
            // with the preset form passed in.
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValues(dto, "id", "tenantAlias", "description", "name", "alias",
                    "createdAt", "updatedAt");
            // Needs the metadata to define "values" as an InlineMapField; another field type
            // throws ClassCastException.
            InlineMapField valueField = (InlineMapField) entityForm.getFields().get("values");
            MapValue mapValue = new MapValue();
            List<CustomOptionValueDTO> list = dto.getValues();
            // Expects a non-null values list. A value with alias "red" and name "Red" becomes an
            // item with name "red" and value "Red", and that item keeps the value's id.
            for (CustomOptionValueDTO value : list) {
                mapValue.addValues(new MapValueItem()
                        .withId(value.getId())
                        .withName(value.getAlias())
                        .withValue(value.getName()));
            }
            valueField.setMapValue(mapValue);
            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // A null field or the entity list itself means top-level options are being deleted;
            // any other collection field is handled as a sub-collection.
            if (collectionField == null || (Object) collectionField instanceof EntityList) {
                List<Long> optionIds = new ArrayList<>();
                // A set, so several ids that share an alias clear that alias's cache only once.
                Set<String> customOptionAliases = new HashSet<>();
                // Long.valueOf throws NumberFormatException on a non-numeric id. An id whose
                // lookup fails or returns no data is left out of both sets: for ids ["3","9"]
                // where 9 is not found, only 3 is deleted and only its alias is cleared.
                for (String id : ids) {
                    Long idValue = Long.valueOf(id);
                    ResponseData<CustomOptionDTO> response = customOptionManageService.getCustomOption(idValue);
                    if (!response.isError()) {
                        if (response.getData() != null) {
                            optionIds.add(idValue);
                            customOptionAliases.add(response.getData().getAlias());
                        }
                    }
                }
                MultipleIdForm form = new MultipleIdForm().withIds(optionIds.toArray(new Long[0]));
                // All resolved ids are deleted in one batch call, whatever their number, including
                // none.
                ResponseData<Boolean> response = customOptionManageService.delete(form);
                if (response.isError()) {
                    result.setError(response.getError());
                } else {
                    // drop cached metadata that refers to the removed options
                    if (CollectionUtils.isNotEmpty(customOptionAliases)) {
                        // Runs only after the delete succeeded, so a failed delete leaves the
                        // cached metadata in place.
                        EntityMetadataCacheService.clearCustomOptionTarget(customOptionAliases.toArray(new String[0]));
                    }
                }
            } else {
                // Rows of a nested collection are removed through the base class instead of the
                // option service.
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            // A null or empty id list is reported as HTTP 400 without calling the service.
            result.setError(new ErrorDTO("삭제할 커스텀필드 정보를 찾을 수 없습니다.", HttpStatus.BAD_REQUEST.value()));
        }
        return result;
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        CustomOptionUpdateForm form = new CustomOptionUpdateForm();
        // Reads the id as it was when the form loaded, not an edited value; Long.valueOf throws on
        // null or non-numeric text.
        String id = entityForm.getOriginFieldValue("id");
        form.setId(Long.valueOf(id));
        form.setName(entityForm.getFieldValue("name"));
        form.setDescription(entityForm.getFieldValue("description"));
        InlineMapField valueField = (InlineMapField) entityForm.getFields().get("values");
        MapValue mapValue = valueField.getMapValue();
        List<CustomOptionValueDTO> values = new ArrayList<>();
        // Reverses the pairing used in getViewEntityForm: item name goes back to alias, item value
        // to name, and the item id is carried over so the service can match existing values.
        if (mapValue.hasValue()) {
            List<MapValueItem> mapValueItems = mapValue.getValues();
            for (MapValueItem item : mapValueItems) {
                values.add(new CustomOptionValueDTO()
                        .withId(item.getId())
                        .withAlias(item.getName())
                        .withName(item.getValue()));
            }
        }
        form.setValues(values);
        ResponseData response = customOptionManageService.update(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        // The alias is not part of the update form, so the originally loaded alias names the cache
        // entry; clearing happens only after the update succeeded.
        String optionAlias = entityForm.getOriginFieldValue("alias");
        EntityMetadataCacheService.clearCustomOptionTarget(optionAlias);
        return new EntityOperationResult().withId(id);
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityForm) {
        CustomOptionCreateForm form = new CustomOptionCreateForm();
        // A new option always belongs to the tenant of the current request.
        form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        form.setName(entityForm.getFieldValue("name"));
        form.setAlias(entityForm.getFieldValue("alias"));
        form.setDescription(entityForm.getFieldValue("description"));
        InlineMapField valueField = (InlineMapField) entityForm.getFields().get("values");
        MapValue mapValue = valueField.getMapValue();
        // A LinkedHashMap keeps values in entry order from alias to name; a repeated alias
        // overwrites the earlier value but keeps its first position, so (a→X),(b→Y),(a→Z) gives
        // {a=Z, b=Y}.
        LinkedHashMap values = new LinkedHashMap();
        if (mapValue.hasValue()) {
            for(MapValueItem item : mapValue.getValues()) {
                values.put(item.getName(), item.getValue());
            }
        }
        form.setValues(values);
        ResponseData<CustomOptionDTO> response = customOptionManageService.create(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        // Returns the id assigned by the service so the caller can move to the new option.
        return new EntityOperationResult().withId(response.getData().getId());
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // The duplicate check only runs when base validation passed and the step being validated
        // contains "alias", so other steps never trigger a search.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            if (entityForm.getStep(currentOrder).getFieldNames().contains("alias")) {
                String alias = entityForm.getFieldValue("alias");
                if (StringUtil.isNotEmpty(alias)) {
                    CustomOptionSearchForm searchForm = new CustomOptionSearchForm()
                            .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                            .withAlias(alias);
                    ResponseListData<CustomOptionDTO, CustomOptionSearchForm> list =
                            customOptionManageService.searchCustomOptions(searchForm);
                    // A failed search is treated as no duplicate, and the step passes.
                    if (!list.isError()) {
                        // Any match in the tenant counts: if alias "size" already exists, the
                        // alias field gets the duplicated-value message key.
                        if (list.getData().size() > 0) {
                            error.error("alias", "error.message.field.value.duplicated");
                        }
                    }
                }
            }
        }
        return error;
    }

    @Override
    protected String[] getExplicitHeaderFields() {
        // Column order for the list header.
        return ArrayUtil.make(new String[]{"id", "name", "alias", "optionSize", "active", "createdAt"});
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        return super.getEntityCreateForm();
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.CUSTOM_OPTION;
    }
}
