/*
 * Adapts popup records from the popup client service into the admin entity framework: listing,
 * viewing, creating, updating, deleting, toggling active status and checking alias uniqueness
 * during stepped creation. Popup content and assets are stored per DeviceType. The forms show them
 * as a PC field plus a cloned mobile field, which both getViewEntityForm and getEntityCreateForm
 * add before the form reaches the user. setFormValues, shared by create and update, reads both
 * fields back and rebuilds the per-device maps according to the chosen display type. Every
 * operation turns a client error response into an error on the returned list, form or result
 * instead of throwing.
 */
package io.lanrara.admin.view.service.entity.cms.popup;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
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
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service, so the admin router can resolve it for the popup section through
 * getSectionType.
 */
@Service
public class PopupEntityService extends AbstractAdminEntityService<PopupSearchForm> {

    /**
     * Returned by getMetadataEntityClass; the metadata-driven forms and list headers of the base
     * class are described by PopupDTO.
     */
    public static final Class<?> ENTITY_CLASS = PopupDTO.class;
    private final PopupClientService clientService;

    /**
     * Each Qualifier selects the rcm-named bean of its manager type, and all four managers go to
     * the base class; only the client service is kept here.
     */
    public PopupEntityService(PopupClientService clientService,
                              @Qualifier("rcmAdminEntityServiceExtensionManager")
                              AdminEntityServiceExtensionManager extensionManager,
                              @Qualifier("rcmAdminEntityServiceProcessExtensionManager")
                              AdminEntityServiceProcessExtensionManager processExtensionManager,
                              @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                              @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.clientService = clientService;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast assumes the list carries a PopupSearchForm, the type initializeSearchForm
        // creates.
        PopupSearchForm searchForm = (PopupSearchForm) entityList.getSearchForm();
        ResponseListWrapper<PopupDTO, PopupSearchForm> data = clientService.searchPopups(searchForm);
        // On error the list comes back with only the message, keeping its previous search form and
        // total count and getting no records.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        // The search form returned by the client replaces the one that was sent, so the list shows
        // the form as the client reports it.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        // Only header property names are copied from each DTO, which keeps each record limited to
        // the listed columns.
        List<String> propertyNames = getHeaderFieldPropertyNames();
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (PopupDTO dto : data.getList()) {
                // After the header values, createdBy is added as the user name that
                // UserServiceHelper resolves for the DTO's createdBy value.
                CollectionRecord record = new CollectionRecord()
                        .addFields(dto, propertyNames.toArray(String[]::new))
                        .addField("createdBy", UserServiceHelper.getUserData(dto.getCreatedBy()).getName());
                entityList.addRecord(record);
            }
        }
        return entityList;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // A null id returns an error form without calling the client.
        if (id != null) {
            ResponseWrapper<PopupDTO> response = clientService.viewPopup(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            } else {
                PopupDTO dto = response.getData();
                // The fresh form is filled from the DTO, and then the content and asset fields are
                // set again per device from the DTO's DeviceType-keyed maps.
                EntityForm entityForm = getFreshEntityForm();
                entityForm.setFieldValues(dto);
                Field popupContents = entityForm.getFields().get("popupContents");
                // The clone keeps the PC field's configuration and order but gets its own property
                // name, so the PC and mobile values stay separate on submit.
                Field popupMobileContents = popupContents.clone();
                popupMobileContents.setPropertyName("popupMobileContents");
                popupMobileContents.setName("PopupMobileContents");
                entityForm.getFields().put("popupMobileContents", popupMobileContents);
                UploadField popupAssets = (UploadField) entityForm.getFields().get("popupAssets");
                UploadField popupMobileAssets = popupAssets.clone();
                popupMobileAssets.setPropertyName("popupMobileAssets");
                popupMobileAssets.setName("PopupMobileAssets");
                entityForm.getFields().put("popupMobileAssets", popupMobileAssets);

                // The PC field is explicitly set to null when there is no PC entry, rather than
                // keeping whatever value it held.
                if (dto.getPopupContents().containsKey(DeviceType.PC)) {
                    popupContents.setValue(dto.getPopupContents().get(DeviceType.PC));
                }else{
                    popupContents.setValue(null);
                }
                // Mobile content is read only from the MOBILE key; the MOBILE_APP copy that
                // setFormValues writes is not read back.
                if(dto.getPopupContents().containsKey(DeviceType.MOBILE)){
                    popupMobileContents.setValue(dto.getPopupContents().get(DeviceType.MOBILE));
                }else{
                    popupMobileContents.setValue(null);
                }

                // Unlike the contents, an asset field is set only when its key exists and is
                // otherwise left as it is.
                if (dto.getPopupAssets().containsKey(DeviceType.PC)) {
                    popupAssets.setAttachAsset(dto.getPopupAssets().get(DeviceType.PC));
                }
                if (dto.getPopupAssets().containsKey(DeviceType.MOBILE)) {
                    popupMobileAssets.setAttachAsset(dto.getPopupAssets().get(DeviceType.MOBILE));
                }
                ((FieldGroup) ((Tab) entityForm.getTabs().get(0)).getFieldGroupMap().get(GroupEnumType.PROPERTY.getId()))
                        .addField(popupMobileContents, popupMobileAssets);
                return entityForm;
            }
        } else {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // The tenant alias comes from the current web request, and the alias is set only here,
        // because the update path never sets it.
        PopupCreateForm form = (PopupCreateForm)
                new PopupCreateForm()
                        .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                        .withAlias(entityCreateForm.getFieldValue("alias"));
        // setFormValues returns the same form typed as AbstractPopupForm, so the cast back is
        // needed.
        form = (PopupCreateForm) setFormValues(entityCreateForm, form);
        ResponseWrapper<Long> response = clientService.createPopup(form);
        EntityOperationResult result = new EntityOperationResult();
        // The result carries either the client's error or the id of the new popup, never both.
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData());
        }
        return result;
    }

    /**
     * Reads fields by property name, including the mobile fields that the view and create forms
     * add. A missing field would fail here. The display type decides which device entries are
     * kept. Example: with PC_ONLY and both content inputs filled, the contents map becomes only
     * {PC: pc text}, and the mobile input is dropped.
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

        // Both raw input strings are converted to their enum types, and the display type then
        // drives the branch below.
        PopupDisplayType displayType = (PopupDisplayType) EnumTypeUtil.getEnumType(PopupDisplayType.class, popupDisplayType.getInputValue());
        ScreenPositionType positionType = (ScreenPositionType) EnumTypeUtil.getEnumType(ScreenPositionType.class, screenPositionType.getInputValue());
        Map<DeviceType, String> contents = new HashMap<>();
        Map<DeviceType, AttachAsset> assets = new HashMap<>();
        // BOTH keeps each side only when it was supplied. Mobile content and assets are stored
        // twice, under MOBILE and MOBILE_APP, so both device types get the same value.
        if(displayType.equals(PopupDisplayType.BOTH)) {
            if(StringUtils.isNotBlank(popupContents.getInputValue())) {
                contents.put(DeviceType.PC, popupContents.getInputValue());
            }
            if(StringUtils.isNotEmpty(popupMobileContents.getInputValue())) {
                contents.put(DeviceType.MOBILE, popupMobileContents.getInputValue());
                contents.put(DeviceType.MOBILE_APP, popupMobileContents.getInputValue());
            }
            if(popupAssets.getObjectInputValue() != null) {
                assets.put(DeviceType.PC, popupAssets.getObjectInputValue());
            }
            if(popupMobileAssets.getObjectInputValue() != null) {
                assets.put(DeviceType.MOBILE, popupMobileAssets.getObjectInputValue());
                assets.put(DeviceType.MOBILE_APP, popupMobileAssets.getObjectInputValue());
            }
        }else if(displayType.equals(PopupDisplayType.PC_ONLY)){
            if(StringUtils.isNotEmpty(popupContents.getInputValue())){
                contents.put(DeviceType.PC, popupContents.getInputValue());
            }
            if(popupAssets.getObjectInputValue() != null) {
                assets.put(DeviceType.PC, popupAssets.getObjectInputValue());
            }
        }else{
            if(StringUtils.isNotEmpty(popupMobileContents.getInputValue())){
                contents.put(DeviceType.MOBILE, popupMobileContents.getInputValue());
                contents.put(DeviceType.MOBILE_APP, popupMobileContents.getInputValue());
            }
            if(popupMobileAssets.getObjectInputValue() != null) {
                assets.put(DeviceType.MOBILE, popupMobileAssets.getObjectInputValue());
                assets.put(DeviceType.MOBILE_APP, popupMobileAssets.getObjectInputValue());
            }
        }
        // The scalar fields are copied directly. Contents and assets are replaced by the freshly
        // built maps, so any device left out of them is absent from the submitted form.
        form.setMatchUrl(matchUrl.getObjectInputValue());
        form.setScreenPositionType(positionType);
        form.setPopupDisplayType(displayType);
        form.setAttributes(attributes.getSimpleMapValue());
        form.setAvailableAt(availableAt.getObjectInputValue());
        form.setAvailableUntil(availableUntil.getObjectInputValue());
        form.setDescription(entityForm.getFieldValue("description"));
        form.setName(entityForm.getFieldValue("name"));
        form.setPriority(priority.getObjectInputValue());
        form.setTemplatePath(entityForm.getFieldValue("templatePath"));
        form.setUrl(entityForm.getFieldValue("url"));
        form.setPopupContents(contents);
        form.setUseAsset(useAsset.getObjectInputValue());
        form.setPriority(priority.getObjectInputValue());
        form.setTags(entityForm.getFieldValueAsStringArray("tags"));
        form.setPopupAssets(assets);
        return form;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        // Long.valueOf throws on a non-numeric id before any client call is made.
        Long id = Long.valueOf(entityForm.getId());
        PopupUpdateForm form = (PopupUpdateForm) new PopupUpdateForm()
                .withId(id);
        form = (PopupUpdateForm) this.setFormValues(entityForm, form);
        // Active status is sent only on update; create leaves it to the client's default.
        form.setActive(entityForm.getFieldValueAsBoolean("active"));
        ResponseWrapper response = clientService.updatePopup(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        } else {
            // On success the parsed id is returned, since the update response data is not used.
            return new EntityOperationResult().withId(id);
        }
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // A null collection field or a top-level EntityList means the popups themselves are
            // deleted. Any other collection field removes sub-collection records through the base
            // class helper.
            if (collectionField == null || collectionField instanceof EntityList) {
                List<Long> idValues = new ArrayList<>();
                for (String id : ids) {
                    // A non-numeric id throws here and aborts the whole batch before the delete
                    // call.
                    idValues.add(Long.valueOf(id));
                }
                // All ids are deleted in one client call, and a successful result carries no id.
                ResponseWrapper<Boolean> response = clientService.deletePopups(new MultipleIdForm().withIds(idValues));

                if (response.isError()) {
                    result.setError(response.getError());
                }
            } else {
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            // A null or empty id list produces a 400 error without contacting the client.
            result.setError(new ErrorDTO("삭제할 팝업 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public PopupSearchForm initializeSearchForm() {
        // Every search, including the alias duplicate check, is scoped to the tenant taken from
        // the current request.
        return new PopupSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.POPUP;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // The mobile fields must exist in the create form, because setFormValues reads them when
        // the form is submitted.
        EntityCreateForm entityForm = super.getEntityCreateForm();
        // Mobile content and asset fields are copies of the PC fields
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

        // Both clones are registered in step 0 at the order they copied from their PC fields, so
        // they show up and are validated in the first step next to them.
        entityForm.getStep(0).addFieldName(popupMobileContents.getOrder(), popupMobileContents.getPropertyName());
        entityForm.getStep(0).addFieldName(popupMobileAssets.getOrder(), popupMobileAssets.getPropertyName());

        return entityForm;
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // The alias duplicate lookup runs only after the base validation of the step passed, which
        // avoids a client call for input that is already invalid.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            for (String propertyName : fieldNames) {
                // Only a non-empty alias in the current step is checked; other fields keep the
                // base validation result.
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
     * Runs an exact-match, tenant-scoped search for the alias and flags the field with the given
     * message key when any popup matches. Example: if alias "main" already exists, totalCount is 1
     * and the error is recorded on "alias". The passed error object is changed in place and
     * returned.
     */
    public ValidationError checkDuplicateValidationAlias(EntityCreateForm entityForm, ValidationError error, String propertyName, String errorMessage) {
        String inputValue = entityForm.getInputValue(propertyName);
        PopupSearchForm searchForm = initializeSearchForm();
        searchForm.withAlias(inputValue);
        searchForm.setExactMatch(true);

        ResponseListWrapper<PopupDTO, PopupSearchForm> result = this.clientService.searchPopups(searchForm);
        if (result.getTotalCount().intValue() > 0) {
            error.error(propertyName, errorMessage);
        }
        return error;
    }
    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        // entityId is parsed to Long for the client, but the original string id is returned on
        // success.
        ResponseWrapper<Boolean> response = clientService.changeActiveStatus(Long.valueOf(entityId), active);
        if(response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(entityId);
    }
}
