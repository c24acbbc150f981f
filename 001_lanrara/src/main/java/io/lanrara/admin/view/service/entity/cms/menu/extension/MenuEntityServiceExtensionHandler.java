/*
 * Adapts the generic admin entity screens to menus, routing the "menuItems" sub-collection and the
 * "childMenuId" reference picker through MenuClientService. Reading methods build forms or
 * collection records from MenuItemDTO data. Writing methods turn submitted fields into
 * MenuItemCreateForm or MenuItemUpdateForm objects and report the outcome through an
 * ExtensionResultHolder, a HANDLED or NOT_HANDLED status, or an exception. Parent ids arrive as
 * strings or objects and are mostly parsed with Long.valueOf, so a non-numeric id throws
 * NumberFormatException. The childMenuId field receives the current menu id when forms are built,
 * and the reference list search passes its parentId on as an exclusion id.
 */
package io.lanrara.admin.view.service.entity.cms.menu.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.menu.MenuEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.cms.menu.data.MenuDTO;
import io.lanrara.cms.menu.data.MenuItemCreateForm;
import io.lanrara.cms.menu.data.MenuItemDTO;
import io.lanrara.cms.menu.data.MenuItemSearchForm;
import io.lanrara.cms.menu.data.MenuItemUpdateForm;
import io.lanrara.cms.menu.data.MenuSearchForm;
import io.lanrara.cms.menu.service.exception.MenuServiceErrorType;
import io.lanrara.cms.menu.service.exception.MenuServiceException;
import io.lanrara.cms.menu.service.type.MenuSecureType;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.DecimalField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.MenuClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Registers the handler with the named extension manager at priority 100; its only state is the
 * injected menu client.
 */
@RegisterExtensionHandler(priority = 100, manager = "rcmAdminEntityServiceExtensionManager")
public class MenuEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    protected final MenuClientService menuClientService;

    public MenuEntityServiceExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager,
                                             MenuClientService menuClientService) {

        this.menuClientService = menuClientService;
    }

    @Override
    protected Class<?> getAssignableClass() {
        return MenuEntityService.ENTITY_CLASS;
    }

    /**
     * Builds the form for one menu item. With a record id it loads that item and fills an edit
     * form; without one it returns a blank create form. Any property other than "menuItems" gives
     * null. Both forms come from metadata analysed from MenuItemDTO.
     */
    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        if(propertyName.equals("menuItems")){
            EntityMetadata metadata = EntityMetadataAnalyzer.analyze(MenuItemDTO.class);
            Long menuId = Long.valueOf(collectionField.getParentIdToString());
            if(recordId != null) {
                EntityForm form = metadata.getEntityForm();
                Long menuItemId = Long.valueOf(recordId);

                ResponseWrapper<MenuItemDTO> response = this.menuClientService.getMenuItemInMenu(menuId, menuItemId);
                // If the lookup fails, the edit form is still returned, but with no values and no
                // parent id on childMenuId.
                if(!response.isError()) {
                    MenuItemDTO dto = response.getData();
                    // The image and inline-map fields are filled through their own setters,
                    // because the by-name copy below covers only the six listed properties.
                    ImageField asset = (ImageField) form.getFields().get("asset");
                    asset.setAttachAsset(dto.getAsset());
                    InlineMapField attributes = (InlineMapField) form.getFields().get("attributes");
                    attributes.setSimpleAttributes(dto.getAttributes());

                    form.setFieldValues(dto, new String[]{"name", "url", "menuSecureType", "menuType", "childMenuId", "priority"});

                    setParentIdToChildMenu(menuId, (EntityFieldForm) form);
                }
                return form;
            }else{
                EntityCreateForm form = metadata.getEntityCreateForm();
                setParentIdToChildMenu(menuId, (EntityFieldForm) form);
                return form;
            }
        }
        return null;
    }

    /**
     * The null check lets a form without a childMenuId field pass unchanged. The id is stored as a
     * string, so 42L becomes "42".
     */
    protected void setParentIdToChildMenu(Long menuId, EntityFieldForm form){
        ReferencedField childMenuId = (ReferencedField) form.getFields().get("childMenuId");
        if(childMenuId != null) {
            childMenuId.setParentId(String.valueOf(menuId));
        }
    }

    /**
     * Adds an existing menu, picked by its row id, as a child item of the parent menu. For
     * example, rowId "5" under parent 12 creates an item with parentMenuId 12 and childMenuId 5.
     * Other property names fall through to NOT_HANDLED.
     */
    @Override
    protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        switch (collectionField.getPropertyName()){
            case "menuItems":
                Long childMenuId = Long.valueOf(rowId);
                Long parentMenuId =  NumberUtil.getLong((Object) collectionField.getParentId());
                MenuItemCreateForm form = new MenuItemCreateForm();
                form.setParentMenuId(parentMenuId);
                form.setChildMenuId(childMenuId);
                // On a create error the error is stored in the holder. The call always reports
                // HANDLED.
                ResponseWrapper<Boolean> response = this.menuClientService.createMenuItem(parentMenuId, form);
                if(response.isError()){
                    resultHolder.setResult(new EntityOperationResult().withError(response.getError()));
                }else{
                    // On success the result carries the parent menu id, not an id for the new
                    // item.
                    resultHolder.setResult(new EntityOperationResult().withId(collectionField.getParentId()));
                }
                return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Checks that the parent menu exists before looking at the property name, so a missing menu
     * throws MenuServiceException even for properties this method does not delete. For "menuItems"
     * the string ids are parsed and deleted in one call: ["3", "7"] becomes Long[]{3, 7}.
     */
    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {

        Long menuId = Long.valueOf(collectionField.getParentIdToString());
        ResponseWrapper<MenuDTO> data = menuClientService.getMenu(menuId);
        if(data.isError() || data.getData() == null){
            throw new MenuServiceException(MenuServiceErrorType.NOT_FOUND);
        }

        ResponseWrapper result = null;
        if(propertyName.equals("menuItems")){
            List<Long> menuItemIds = new ArrayList<>();
            for (String id : ids) {
                menuItemIds.add(Long.valueOf(id));
            }
            result = this.menuClientService.deleteMenuItemsInMenu(menuId, menuItemIds.toArray(Long[]::new));
        }

        // The result stays null for other property names, which yields NOT_HANDLED. A service
        // error surfaces as a RuntimeException carrying the error message rather than as a status.
        if(result != null){
            if(result.isError()){
                throw new RuntimeException(result.getError().getMessage());
            }else{
                return ExtensionResultStatusType.HANDLED;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Saves one menu item from a submitted form. A non-blank origin "id" value updates that item;
     * otherwise a new one is created. If the parent menu cannot be loaded, its error is stored and
     * NOT_HANDLED is returned. Past that point the method returns HANDLED for every property name,
     * leaving the holder empty for names other than "menuItems".
     */
    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {

        Long menuId = Long.valueOf(String.valueOf(parentId));
        ResponseWrapper<MenuDTO> data = menuClientService.getMenu(menuId);
        if(data.isError()){
            resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        String recordId = entityForm.getOriginFieldValue("id");
        if(propertyName.equals("menuItems")){
            InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
            ImageField assetField = (ImageField) entityForm.getFields().get("asset");
            DecimalField priority = (DecimalField) entityForm.getFields().get("priority");
            // NOT_SECURED is passed as the default security type for when the form gives none.
            MenuSecureType menuSecureType = (MenuSecureType) entityForm.getFieldValueAsEnumType("menuSecureType", MenuSecureType.class, MenuSecureType.NOT_SECURED);
            ReferencedField childMenuId = (ReferencedField) entityForm.getFields().get("childMenuId");

            ResponseWrapper<Boolean> response;
            if(StringUtils.isNotBlank(recordId)){
                Long menuItemId = Long.valueOf(recordId);
                // The update form is built from the form's name, priority, asset, attributes and
                // security type, plus the parent and item ids. Unlike the create branch, it sets
                // no url or tenant alias.
                MenuItemUpdateForm form = new MenuItemUpdateForm()
                        .withParentMenuId(menuId)
                        .withMenuSecureType(menuSecureType)
                        .withId(menuItemId)
                        .withPriority(priority.getObjectValue())
                        .withName(entityForm.getFieldValue("name"))
                        .withAsset(assetField.getObjectValue())
                        .withAttributes(attributes.getSimpleMapValue());
                // The child menu is set only when the picker has input, so an empty picker leaves
                // it unset on the form.
                if(childMenuId.getObjectInputValue() != null){
                    form.setChildMenuId(NumberUtil.getLong((Object) childMenuId.getObjectInputValue()));
                }

                response = menuClientService.updateMenuItem(menuId, menuItemId, form);
            }else{
                // The create form also takes the url from the form and the tenant alias from the
                // current web request context.
                MenuItemCreateForm form = new MenuItemCreateForm()
                        .withParentMenuId(menuId)
                        .withMenuSecureType(menuSecureType)
                        .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                        .withPriority(priority.getObjectValue())
                        .withName(entityForm.getFieldValue("name"))
                        .withUrl(entityForm.getFieldValue("url"))
                        .withAsset(assetField.getObjectValue())
                        .withAttributes(attributes.getSimpleMapValue());

                if(childMenuId.getObjectInputValue() != null){
                    form.setChildMenuId(NumberUtil.getLong((Object) childMenuId.getObjectInputValue()));
                }
                response = menuClientService.createMenuItem(menuId, form);
            }
            if(response.isError()){
                resultHolder.setResult(new EntityOperationResult().withError(response.getError()));
            }else{
                // On success the stored id is the parent menu id, the same as in the
                // selection-based create.
                resultHolder.setResult(new EntityOperationResult().withId(menuId));
            }
        }

        return ExtensionResultStatusType.HANDLED;
    }
    /**
     * Loads the parent menu's items into collection records with seven columns. Five columns are
     * copied by name from the DTO, and the two type enums are shown as translated text. Page and
     * total count stay 0 unless a non-empty list arrives. The search form is written back in every
     * case, so an error, an empty result or another property name shows as page 0 with 0 items.
     * The method always returns HANDLED.
     */
    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {

        int page = 0;
        int totalCount = 0;
        switch (propertyName){
            case "menuItems":
                Long parentMenuId = Long.valueOf(collectionField.getParentIdToString());
                MenuItemSearchForm searchForm = collectionField.getSearchForm();
                // Restricts the search to the parent menu by setting its id string as the restrict
                // id on the field's own search form.
                searchForm.setRestrictId(collectionField.getParentIdToString());
                ResponseListWrapper<MenuItemDTO, MenuItemSearchForm> data = menuClientService.searchMenuItems(parentMenuId, searchForm);
                if(!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())){
                    for (MenuItemDTO dto: data.getList()){
                        CollectionRecord record = new CollectionRecord()
                                .addFields(dto, "id", "name", "url", "priority", "createdAt")
                                .addField("menuSecureType", dto.getMenuSecureType().getTranslatedType())
                                .addField("menuType", dto.getMenuType().getTranslatedType());
                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
        }

        FieldsSearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);

        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Supplies the option list for the childMenuId picker, using the list from the entity service
     * registered for entityClass with paging turned off. The parentId is excluded through
     * setExcludeMappingId, so parentId "12" searches menus with exclude id 12. On error the list
     * keeps its own search form and carries the error message. On success the response's search
     * form replaces it. Either way the list is stored and HANDLED is returned.
     */
    @Override
    protected ExtensionResultStatusType getReferenceEntityList(Class<?> entityClass, String propertyName, String parentId, ExtensionResultHolder<EntityList> resultHolder) {

        switch (propertyName){
            case "childMenuId":
                AdminEntityService referenceEntityService = AdminEntityServiceHelper.getService(entityClass);
                EntityList entityList = referenceEntityService.getEntityList();
                entityList.setEnablePaging(false);
                MenuSearchForm searchForm = (MenuSearchForm) entityList.getSearchForm();
                searchForm.setExcludeMappingId(Long.valueOf(parentId));
                ResponseListWrapper<MenuDTO, MenuSearchForm> response = menuClientService.searchMenus(searchForm);
                if(response.isError()){
                    entityList.setError(response.getError().getMessage());
                }else {
                    entityList.setSearchForm(response.getSearchForm());
                }
                resultHolder.setResult(entityList);
                return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

}
