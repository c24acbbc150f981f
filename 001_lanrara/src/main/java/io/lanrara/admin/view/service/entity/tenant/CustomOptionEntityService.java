/*
 * Serves the admin screens for a tenant's custom options by turning admin UI components into calls
 * on CustomOptionManageService and turning the results back into lists and forms. Listing and
 * viewing search for or fetch DTOs and copy chosen properties into records or form fields. Create,
 * update and delete build service forms from the submitted fields. The "values" inline map field
 * carries each option value with its alias in the item name and its display name in the item
 * value, and this mapping is used in both directions. Successful updates and deletes clear
 * metadata cache entries keyed by option alias, and validateStepForm rejects an alias already used
 * in the tenant.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.router.SectionType;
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
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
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

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * 커스텀 옵션 엔티티 서비스
 */
@Service
public class CustomOptionEntityService extends AbstractAdminEntityService<CustomOptionSearchForm> {

    private final static Logger log = LoggerFactory.getLogger(CustomOptionEntityService.class);

    protected final CustomOptionManageService customOptionManageService;

    /**
     * Returned by getMetadataEntityClass as the class that admin metadata is read from.
     */
    public final static Class<?> ENTITY_CLASS = CustomOption.class;

    /**
     * Each qualifier picks a named bean, so these must match bean names registered elsewhere in
     * the application context.
     */
    public CustomOptionEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager entityServiceExtensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager entityServiceProcessExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager messageManager, @Qualifier("rcmCustomOptionManageService") CustomOptionManageService customOptionManageService) {
        super(entityServiceExtensionManager, entityServiceProcessExtensionManager, dataTransferManager, messageManager);
        this.customOptionManageService = customOptionManageService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public CustomOptionSearchForm initializeSearchForm() {
        //테넌트 정보 세팅.
        CustomOptionSearchForm searchForm = (CustomOptionSearchForm) new CustomOptionSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        return searchForm;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times two phases, the service query and the building of records, and prints them
        // together at the end.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        CustomOptionSearchForm searchForm = (CustomOptionSearchForm) entityList.getSearchForm();

        ResponseListData<CustomOptionDTO, CustomOptionSearchForm> list = this.customOptionManageService.searchCustomOptions(searchForm);

        // On a service error the message is put on the list and it returns early, so the stopwatch
        // is never stopped or printed.
        if (list.isError()) {
            return entityList.withError(list.getError().getMessage());
        }
        // The body is cast to the raw wrapper type only to read the total count, which feeds the
        // list's paging.
        int totalCount = ((ResponseListWrapper) list.getBody()).getTotalCount();

        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        // The request's search form is replaced by the form echoed back in the response.
        entityList.setSearchForm((FieldsSearchForm) list.getSearchForm());
        entityList.withTotalCount(totalCount);


        if (CollectionUtils.isNotEmpty(list.getData())) {
            for (CustomOptionDTO dto : list.getData()) {
                // id, name, alias and createdAt are copied by property name, while optionSize is
                // added as a separate field holding its String.valueOf text.
                CollectionRecord record = new CollectionRecord()
                        .addFields(dto, new String[]{"id", "name", "alias", "createdAt"})
                        .addField(((GeneralField) new GeneralField().withPropertyName("optionSize")).withValue(String.valueOf(dto.getOptionSize())));
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {

        // A null id skips the lookup and falls through to the error form at the end.
        if (id != null) {
            ResponseData<CustomOptionDTO> response = this.customOptionManageService.getCustomOption(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            CustomOptionDTO dto = response.getData();
            EntityForm entityForm = this.getFreshEntityForm();
            // Only these properties are copied into the fresh form, and the "values" field is
            // filled separately below.
            entityForm.setFieldValues(dto, new String[]{"id", "tenantAlias", "description", "name", "alias", "createdAt", "updatedAt"});

            //value field 는 없어서 처리.
            InlineMapField valueField = (InlineMapField) entityForm.getFields().get("values");
            MapValue mapValue = new MapValue();
            List<CustomOptionValueDTO> list = dto.getValues();
            for (CustomOptionValueDTO value : list) {
                mapValue.addValues(new MapValueItem().withId(value.getId()).withName(value.getAlias()).withValue(value.getName()));
            }
            valueField.setMapValue(mapValue);

            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    /**
     * ID 로 옵션 삭제
     *
     * @param collectionField
     * @param ids
     */
    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        // A fresh result with no error is returned as success when every step passes.
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // A non-null field that is not an EntityList means rows of a sub-collection are being
            // removed, so that path is delegated to the base class.
            if (collectionField != null && !(collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, ids);
            } else {
                //각각 가져와서 예외처리.
                List<Long> fieldIds = new ArrayList<>();
                //중복 제거
                Set<String> customOptionAliases = new HashSet<>();
                for (String id : ids) {
                    // Long.valueOf throws NumberFormatException for any id that is not a plain
                    // number.
                    Long idValue = Long.valueOf(id);
                    ResponseData<CustomOptionDTO> response = this.customOptionManageService.getCustomOption(idValue);
                    // Ids whose lookup fails or returns no data are silently dropped. Aliases go
                    // into a set, so an id repeated in the request clears its cache entry once.
                    if(!response.isError() && response.getData() != null) {
                        fieldIds.add(idValue);
                        customOptionAliases.add(response.getData().getAlias());
                    }
                }
                // Delete is called with whichever ids survived the lookups, and this may be none.
                MultipleIdForm form = new MultipleIdForm().withIds(fieldIds.toArray(new Long[]{}));
                ResponseData<Boolean> response = this.customOptionManageService.delete(form);
                if (response.isError()) {
                    result.setError(response.getError());
                } else {
                    // Cache entries are cleared only after a successful delete, and only for
                    // options that were actually found.
                    if(CollectionUtils.isNotEmpty(customOptionAliases)) {
                        EntityMetadataCacheService.clearCustomOptionTarget(customOptionAliases.toArray(new String[]{}));
                    }
                }
            }
        } else {
            // A null or empty id list is rejected with a 400 error instead of calling the service.
            result.setError(new ErrorDTO("삭제할 커스텀필드 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        CustomOptionUpdateForm form = new CustomOptionUpdateForm();
        // The id comes from getOriginFieldValue, unlike name and description, and Long.valueOf
        // throws if it is null or not numeric.
        String id = entityForm.getOriginFieldValue("id");
        form.setId(Long.valueOf(id));
        form.setName(entityForm.getFieldValue("name"));
        form.setDescription(entityForm.getFieldValue("description"));
        InlineMapField valueMap = (InlineMapField) entityForm.getFields().get("values");
        MapValue mapValue = valueMap.getMapValue();
        List<CustomOptionValueDTO> values = new ArrayList<>();
        // Items map back in reverse of getViewEntityForm: item id to value id, item name to alias,
        // item value to name. With no map value, an empty list is sent.
        if (mapValue.hasValue()) {
            List<MapValueItem> mapValueItems = mapValue.getValues();
            for (MapValueItem item : mapValueItems) {
                values.add(new CustomOptionValueDTO().withId(item.getId()).withAlias(item.getName()).withName(item.getValue()));
            }
        }
        form.setValues(values);
        ResponseData response = this.customOptionManageService.update(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        // The update form carries no alias, so the alias is read from the form's origin value to
        // clear the cache entry for this option.
        String optionAlias = entityForm.getOriginFieldValue("alias");
        EntityMetadataCacheService.clearCustomOptionTarget(optionAlias);
        return new EntityOperationResult().withId(id);
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityForm) {
        CustomOptionCreateForm form = new CustomOptionCreateForm();
        // New options are always created under the tenant of the current web request.
        form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        form.setName(entityForm.getFieldValue("name"));
        form.setAlias(entityForm.getFieldValue("alias"));
        form.setDescription(entityForm.getFieldValue("description"));
        InlineMapField valueMap = (InlineMapField) entityForm.getFields().get("values");
        MapValue mapValue = valueMap.getMapValue();
        // Insertion order of items is kept, with alias (item name) as key and name (item value) as
        // value. Item ids are dropped, and a repeated item name overwrites the earlier value while
        // keeping its first position.
        LinkedHashMap values = new LinkedHashMap<>();
        if (mapValue.hasValue()) {
            for (MapValueItem item : mapValue.getValues()) {
                values.put(item.getName(), item.getValue());
            }
        }
        form.setValues(values);
        ResponseData<CustomOptionDTO> response = this.customOptionManageService.create(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        // Only the id of the new option is passed back in the result.
        return new EntityOperationResult().withId(response.getData().getId());
    }

    /**
     * 커스텀옵션의 재사용을 위해 어드민 유저가 식별하기 위한 키 값으로서 사용될 alias 값에 대한 유일성 보장
     *
     * @param entityForm
     * @param currentOrder
     * @return
     */
    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Base validation runs first. The alias check runs only when that passes and the current
        // step actually contains the alias field, so other steps skip the extra search.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError() && entityForm.getStep(currentOrder).getFieldNames().contains("alias")) {
            String alias = entityForm.getFieldValue("alias");
            if (StringUtil.isNotEmpty(alias)) {
                // Searches the current tenant for the exact alias. Any hit marks "alias" as
                // duplicated, while a search error is treated as no duplicate.
                CustomOptionSearchForm searchForm = (CustomOptionSearchForm) ((CustomOptionSearchForm) new CustomOptionSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())).withAlias(alias);
                ResponseListData<CustomOptionDTO, CustomOptionSearchForm> list = this.customOptionManageService.searchCustomOptions(searchForm);
                if (!list.isError() && list.getData().size() > 0) {
                    error.error("alias", "error.message.field.value.duplicated");
                }
            }
        }
        return error;
    }

    @Override
    protected String[] getExplicitHeaderFields() {
        // Fixes the list's column order. optionSize is filled by hand in collectEntityListData,
        // not copied by property name.
        return ArrayUtil.make("id", "name", "alias", "optionSize", "active", "createdAt");
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        EntityCreateForm createForm = super.getEntityCreateForm();
        return createForm;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.CUSTOM_OPTION;
    }
}
