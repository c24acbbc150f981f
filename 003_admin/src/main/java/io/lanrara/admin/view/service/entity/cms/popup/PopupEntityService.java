/*
 * Bridges the admin screens and the remote popup client: it turns popup records into list rows and
 * edit forms, and turns submitted form fields back into create and update requests. Listing copies
 * the header properties of each returned DTO into a record, adding the creator's resolved name.
 * The view and create forms add mobile copies of the contents and upload fields. Create and update
 * both pass through setFormValues, which splits contents and assets per device according to the
 * chosen display type. Deletion, active-status changes and alias-duplicate checks call the client
 * directly, and most methods return a client error on the result object rather than throwing.
 */
package io.lanrara.admin.view.service.entity.cms.popup;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.popup.data.AbstractPopupForm;
import io.lanrara.cms.popup.data.PopupCreateForm;
import io.lanrara.cms.popup.data.PopupDTO;
import io.lanrara.cms.popup.data.PopupSearchForm;
import io.lanrara.cms.popup.data.PopupUpdateForm;
import io.lanrara.cms.popup.service.type.PopupDisplayType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.type.ScreenPositionType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.FieldGroup;
import io.lanrara.common.presentation.component.Tab;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.DateTimeField;
import io.lanrara.common.presentation.component.field.DecimalField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.UploadField;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.PopupClientService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class PopupEntityService extends AbstractAdminEntityService<PopupSearchForm> {


    /**
     * Returned by getMetadataEntityClass as the class this section's metadata is built from.
     */
    public static final Class<?> ENTITY_CLASS = PopupDTO.class;

    /**
     * Every popup read and write goes through this client; it is set once by the constructor.
     */
    private final PopupClientService clientService;

    /**
     * Casts the list's search form to the popup type, searches with it, then either attaches the
     * client's error message or fills in the returned search form, the total count and one record
     * per popup.
     */
    @Override
    public EntityList collectEntityListData(EntityList entityList) {

        PopupSearchForm searchForm = (PopupSearchForm) entityList.getSearchForm();

        ResponseListWrapper<PopupDTO, PopupSearchForm> data = clientService.searchPopups(searchForm);

        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        } else {
            entityList.setSearchForm(data.getSearchForm());
            entityList.withTotalCount(data.getTotalCount());

            // Only these header properties are copied from each DTO, so the record holds just the
            // columns the list shows.
            List<String> propertyNames = getHeaderFieldPropertyNames();

            // A null or empty result list adds no records, but the search form and total count
            // above are still applied.
            if (CollectionUtils.isNotEmpty(data.getList())) {
                for (PopupDTO dto : data.getList()) {
                    // Alongside the header properties, a createdBy field is added holding the name
                    // UserServiceHelper resolves from the DTO's createdBy value.
                    CollectionRecord record = new CollectionRecord()
                            .addFields(dto, propertyNames.toArray(String[]::new))
                            .addField("createdBy", UserServiceHelper.getUserData(dto.getCreatedBy()).getName());

                    entityList.addRecord(record);
                }
            }

        }

        return entityList;

    }


    /**
     * A null id returns an error form without calling the client; otherwise the popup is fetched
     * by its numeric id and a fresh form is filled from it. The preset form argument is not used
     * here.
     */
    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {


        if (id != null) {
            ResponseWrapper<PopupDTO> response = clientService.viewPopup(NumberUtil.getLong(id));

            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            } else {

                PopupDTO dto = response.getData();

                EntityForm entityForm = getFreshEntityForm();

                // Fills the fields from the DTO first; the per-device contents and assets are then
                // set explicitly below, over whatever this step put into those fields.
                entityForm.setFieldValues(dto);

                // The mobile field is a clone of the PC contents field, so it shares its settings;
                // only its property name and display name change, and it is stored under its
                // property name so setFormValues can look it up on update.
                Field popupContents = entityForm.getFields().get("popupContents");
                Field popupMobileContents = popupContents.clone();
                popupMobileContents.setPropertyName("popupMobileContents");
                popupMobileContents.setName("PopupMobileContents");

                entityForm.getFields().put("popupMobileContents", popupMobileContents);

                // The same cloning is done for the upload field, giving a separate mobile asset
                // field.
                UploadField popupAssets = (UploadField) entityForm.getFields().get("popupAssets");
                UploadField popupMobileAssets = popupAssets.clone();
                popupMobileAssets.setPropertyName("popupMobileAssets");
                popupMobileAssets.setName("PopupMobileAssets");

                entityForm.getFields().put("popupMobileAssets", popupMobileAssets);

                // Assumes the DTO's contents and assets maps are non-null. For example, contents
                // {PC: "a"} gives the PC field "a" and the mobile field null.
                if (dto.getPopupContents().containsKey(DeviceType.PC)) {
                    popupContents.setValue(dto.getPopupContents().get(DeviceType.PC));
                } else {
                    popupContents.setValue(null);
                }

                if (dto.getPopupContents().containsKey(DeviceType.MOBILE)) {
                    popupMobileContents.setValue(dto.getPopupContents().get(DeviceType.MOBILE));
                } else {
                    popupMobileContents.setValue(null);
                }

                // Assets have no else branch: when a device key is absent, that upload field keeps
                // whatever asset it already held from the fresh form or the clone.
                if (dto.getPopupAssets().containsKey(DeviceType.PC)) {
                    popupAssets.setAttachAsset(dto.getPopupAssets().get(DeviceType.PC));
                }

                if (dto.getPopupAssets().containsKey(DeviceType.MOBILE)) {
                    popupMobileAssets.setAttachAsset(dto.getPopupAssets().get(DeviceType.MOBILE));
                }

                // The clones appear on screen only after they are added to the PROPERTY group of
                // the first tab, so that tab and group must exist.
                entityForm.getTabs().get(0).getFieldGroupMap()
                        .get(GroupEnumType.PROPERTY.getId())
                        .addField(popupMobileContents, popupMobileAssets);

                return entityForm;
            }
        } else {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }

    }

    /**
     * Builds a create request scoped to the tenant of the current web request, with the alias
     * taken from the submitted fields. Returns the new popup's id, or the client's error.
     */
    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {

        PopupCreateForm form = new PopupCreateForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withAlias(entityCreateForm.getFieldValue("alias"));

        // setFormValues fills and returns the same object it is given, so the cast back to the
        // create form holds.
        form = (PopupCreateForm) setFormValues(entityCreateForm, form);

        ResponseWrapper<Long> response = clientService.createPopup(form);

        EntityOperationResult result = new EntityOperationResult();

        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData());
        }

        return result;
    }

    /**
     * Shared by create and update. It reads each field by its property name, so both the PC fields
     * and the mobile clones must be present in the form, which is why the view and create forms
     * add them.
     */
    protected AbstractPopupForm<?> setFormValues(EntityFieldForm entityForm, AbstractPopupForm<?> form) {

        BooleanField matchUrl = (BooleanField) entityForm.getFields().get("matchUrl");
        DecimalField priority = (DecimalField) entityForm.getFields().get("priority");
        DateTimeField availableAt = (DateTimeField) entityForm.getFields().get("availableAt");
        DateTimeField availableUntil = (DateTimeField) entityForm.getFields().get("availableUntil");
        InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
        BooleanField useAsset = (BooleanField) entityForm.getFields().get("useAsset");
        Field popupDisplayType = (Field) entityForm.getFields().get("popupDisplayType");
        Field screenPositionType = (Field) entityForm.getFields().get("screenPositionType");
        UploadField popupAssets = (UploadField) entityForm.getFields().get("popupAssets");
        UploadField popupMobileAssets = (UploadField) entityForm.getFields().get("popupMobileAssets");
        Field popupContents = (Field) entityForm.getFields().get("popupContents");
        Field popupMobileContents = (Field) entityForm.getFields().get("popupMobileContents");

        // displayType is dereferenced below, so the submitted display type must resolve to a
        // constant.
        PopupDisplayType displayType = EnumTypeUtil.getEnumType(PopupDisplayType.class, popupDisplayType.getInputValue());

        ScreenPositionType positionType = EnumTypeUtil.getEnumType(ScreenPositionType.class, screenPositionType.getInputValue());

        // A device gets a key in these maps only when input was provided for it, so an empty map
        // means no content or asset for any device.
        Map<DeviceType, String> contents = new HashMap<>();
        Map<DeviceType, AttachAsset> assets = new HashMap<>();

        // With BOTH, the PC fields feed PC, and each mobile value is stored under both MOBILE and
        // MOBILE_APP. For example, PC "A" and mobile "B" give {PC: "A", MOBILE: "B", MOBILE_APP:
        // "B"}.
        if (displayType.equals(PopupDisplayType.BOTH)) {
            // The PC check uses isNotBlank, so whitespace-only PC input is dropped; the mobile
            // check uses isNotEmpty, so mobile input made only of whitespace is kept.
            if (StringUtils.isNotBlank(popupContents.getInputValue())) {
                contents.put(DeviceType.PC, popupContents.getInputValue());
            }

            if (StringUtils.isNotEmpty(popupMobileContents.getInputValue())) {
                contents.put(DeviceType.MOBILE, popupMobileContents.getInputValue());
                contents.put(DeviceType.MOBILE_APP, popupMobileContents.getInputValue());
            }

            if (popupAssets.getObjectInputValue() != null) {
                assets.put(DeviceType.PC, popupAssets.getObjectInputValue());
            }

            if (popupMobileAssets.getObjectInputValue() != null) {
                assets.put(DeviceType.MOBILE, popupMobileAssets.getObjectInputValue());
                assets.put(DeviceType.MOBILE_APP, popupMobileAssets.getObjectInputValue());
            }

        } else if (displayType.equals(PopupDisplayType.PC_ONLY)) {
            // PC_ONLY ignores the mobile fields entirely.
            if (StringUtils.isNotEmpty(popupContents.getInputValue())) {
                contents.put(DeviceType.PC, popupContents.getInputValue());
            }

            if (popupAssets.getObjectInputValue() != null) {
                assets.put(DeviceType.PC, popupAssets.getObjectInputValue());
            }

        } else {
            // Any other display type is treated as mobile-only: the PC inputs are discarded, and
            // the mobile values go to both MOBILE and MOBILE_APP.
            if (StringUtils.isNotEmpty(popupMobileContents.getInputValue())) {
                contents.put(DeviceType.MOBILE, popupMobileContents.getInputValue());
                contents.put(DeviceType.MOBILE_APP, popupMobileContents.getInputValue());
            }

            if (popupMobileAssets.getObjectInputValue() != null) {
                assets.put(DeviceType.MOBILE, popupMobileAssets.getObjectInputValue());
                assets.put(DeviceType.MOBILE_APP, popupMobileAssets.getObjectInputValue());
            }
        }


        form.setMatchUrl(matchUrl.getObjectInputValue());
        ((AbstractPopupForm) form).setScreenPositionType(positionType);
        ((AbstractPopupForm) form).setPopupDisplayType(displayType);
        form.setAttributes(attributes.getSimpleMapValue());
        form.setAvailableAt(availableAt.getObjectInputValue());
        form.setAvailableUntil(availableUntil.getObjectInputValue());
        form.setDescription(entityForm.getFieldValue("description"));
        form.setName(entityForm.getFieldValue("name"));
        form.setPriority(priority.getObjectInputValue());
        form.setTemplatePath(entityForm.getFieldValue("templatePath"));
        form.setUrl(entityForm.getFieldValue("url"));
        // The maps are assigned even when they are empty, so the request replaces the stored
        // per-device data with only what was submitted.
        form.setPopupContents(contents);
        form.setUseAsset(useAsset.getObjectInputValue());
        form.setPriority(priority.getObjectInputValue());
        form.setTags(entityForm.getFieldValueAsStringArray("tags"));
        form.setPopupAssets(assets);

        return form;
    }


    /**
     * The form's id is parsed with Long.valueOf, so a non-numeric id throws NumberFormatException
     * before any client call. On success the result carries that parsed id.
     */
    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {

        Long id = Long.valueOf(entityForm.getId());

        BooleanField active = (BooleanField) entityForm.getFields().get("active");

        PopupUpdateForm form = new PopupUpdateForm()
                .withActive(active.getObjectInputValue())
                .withId(id);

        form = (PopupUpdateForm) setFormValues(entityForm, form);

        ResponseWrapper response = clientService.updatePopup(form);


        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        } else {
            return new EntityOperationResult().withId(id);
        }
    }

    /**
     * An empty or null id list yields a BAD_REQUEST error without calling the client.
     */
    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {

        EntityOperationResult result = new EntityOperationResult();

        if (CollectionUtils.isNotEmpty(ids)) {

            // A non-null field that is not the top-level EntityList is a nested collection, so its
            // rows are removed by the inherited sub-collection handling instead of deleting
            // popups.
            if (collectionField != null && !((Object) collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, ids);
            } else {

                List<Long> idValues = new ArrayList<>();

                // All ids are parsed before the single bulk delete call, so one non-numeric id
                // throws and nothing is deleted.
                for (String id : ids) {
                    idValues.add(Long.valueOf(id));
                }

                ResponseWrapper<Boolean> response = clientService.deletePopups(new MultipleIdForm().withIds(idValues));

                // A successful delete leaves the result with no id and no error.
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            result.setError(new ErrorDTO("삭제할 팝업 정보를 찾을 수 없습니다.", HttpStatus.BAD_REQUEST.value()));
        }

        return result;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    /**
     * Each search form is scoped to the tenant of the current web request;
     * checkDuplicateValidationAlias reuses it so duplicate checks stay inside that tenant.
     */
    @Override
    public PopupSearchForm initializeSearchForm() {
        return new PopupSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.POPUP;
    }

    /**
     * Applies to the create form the same mobile cloning the view form uses, starting from the
     * inherited create form.
     */
    @Override
    public EntityCreateForm getEntityCreateForm() {
        EntityCreateForm entityForm = super.getEntityCreateForm();

        Field popupContents = entityForm.getFields().get("popupContents");
        Field popupMobileContents = popupContents.clone();
        popupMobileContents.setPropertyName("popupMobileContents");
        popupMobileContents.setName("PopupMobileContents");

        entityForm.getFields().put("popupMobileContents", popupMobileContents);

        UploadField popupAssets = (UploadField) entityForm.getFields().get("popupAssets");
        UploadField popupMobileAssets = popupAssets.clone();
        popupMobileAssets.setPropertyName("popupMobileAssets");
        popupMobileAssets.setName("PopupMobileAssets");

        entityForm.getFields().put("popupMobileAssets", popupMobileAssets);

        // The clones take the same order values as their originals, and they are added to the
        // first step's field list so the wizard includes them in that step and validateStepForm
        // walks over them.
        entityForm.getStep(0).addFieldName(popupMobileContents.getOrder(), popupMobileContents.getPropertyName());
        entityForm.getStep(0).addFieldName(popupMobileAssets.getOrder(), popupMobileAssets.getPropertyName());

        return entityForm;
    }

    /**
     * The alias duplicate check runs only after the inherited step validation passes, and only
     * when the current step contains a non-empty alias field.
     */
    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {

        ValidationError error = super.validateStepForm(entityForm, currentOrder);

        if (!error.isError()) {
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();

            for (String propertyName : fieldNames) {
                if (propertyName.equals("alias")) {
                    if (StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                        error = checkDuplicateValidationAlias(entityForm, error, propertyName, "error.message.field.value.duplicated");
                    }
                }
            }
        }

        return error;
    }

    /**
     * Searches for the alias with exact matching within the current tenant, and records the error
     * on the property when any popup is found. For example, if the alias "main" already exists,
     * the total count is 1 and the given message key is attached to "alias". The same error object
     * is returned, whether or not it was changed.
     */
    public ValidationError checkDuplicateValidationAlias(EntityCreateForm entityForm,
                                                         ValidationError error,
                                                         String propertyName,
                                                         String errorMessage) {
        String inputValue = entityForm.getInputValue(propertyName);
        PopupSearchForm searchForm = initializeSearchForm();
        searchForm.withAlias(inputValue);
        searchForm.setExactMatch(true);

        ResponseListWrapper<PopupDTO, PopupSearchForm> result = clientService.searchPopups(searchForm);

        if (result.getTotalCount() > 0) {
            error.error(propertyName, errorMessage);
        }

        return error;
    }


    /**
     * The entity id is parsed as a long for the client call, while a successful result carries
     * back the original string id.
     */
    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {

        ResponseWrapper<Boolean> response = clientService.changeActiveStatus(Long.valueOf(entityId), active);

        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        } else {
            return new EntityOperationResult().withId(entityId);
        }
    }

    /**
     * The client is supplied by constructor injection when the Spring service is created.
     */
    public PopupEntityService(final PopupClientService clientService) {
        this.clientService = clientService;
    }
}
