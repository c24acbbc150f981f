/*
 * Backs the menu admin screens with remote calls through MenuClientService for the "menuItems"
 * sub-collection and the "childMenuId" reference picker. Each hook checks the property name and
 * returns HANDLED when it served the request or NOT_HANDLED so that other handlers can act.
 * Loading reads one menu item into a form built from MenuItemDTO metadata, and saving turns that
 * form back into a create or update request. The parent menu id arrives as the collection field's
 * parent id and is parsed to Long on each entry, so an id that is not numeric throws
 * NumberFormatException there. Results and errors are passed back through ExtensionResultHolder
 * instead of the return value.
 */
package io.lanrara.admin.view.service.entity.cms.menu.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.menu.MenuEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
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
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.MenuClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Registers this handler with priority 100 in the manager named here.
 */
@RegisterExtensionHandler(priority = 100, manager = "rcmAdminEntityServiceExtensionManager")
public class MenuEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {
    /**
     * Every remote menu call goes through this client, which is set once in the constructor.
     */
    protected final MenuClientService menuClientService;

    /**
     * Returns the menu entity class that this handler is matched against.
     */
    @Override
    protected Class<?> getAssignableClass() {
        return MenuEntityService.ENTITY_CLASS;
    }

    /**
     * With a record id this returns a filled edit form, and without one a blank create form. Other
     * properties yield null. If the remote lookup fails, the edit form is still returned, just
     * with no values filled in.
     */
    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        if (propertyName.equals("menuItems")) {
            EntityMetadata metadata = EntityMetadataAnalyzer.analyze(MenuItemDTO.class);
            // The parent id is held as text, so "12" becomes 12L here.
            Long menuId = Long.valueOf(collectionField.getParentIdToString());

            if (recordId != null) {
                EntityForm form = metadata.getEntityForm();
                Long menuItemId = Long.valueOf(recordId);
                ResponseWrapper<MenuItemDTO> response = menuClientService.getMenuItemInMenu(menuId, menuItemId);
                if (!response.isError()) {
                    MenuItemDTO dto = response.getData();
                    // The casts assume the MenuItemDTO metadata declares "asset" as an ImageField
                    // and "attributes" as an InlineMapField. Any other field type throws
                    // ClassCastException.
                    ImageField asset = (ImageField) form.getFields().get("asset");
                    asset.setAttachAsset(dto.getAsset());
                    InlineMapField attributes = (InlineMapField) form.getFields().get("attributes");
                    attributes.setSimpleAttributes(dto.getAttributes());
                    // Only these properties are copied by name. Asset and attributes need their
                    // own setters, which are called above.
                    form.setFieldValues(dto, new String[]{"name", "url", "menuSecureType", "menuType", "childMenuId", "priority"});
                    setParentIdToChildMenu(menuId, (EntityFieldForm) form);
                }
                return form;
            } else {
                EntityCreateForm form = metadata.getEntityCreateForm();
                setParentIdToChildMenu(menuId, (EntityFieldForm) form);
                return form;
            }
        }
        return null;
    }

    /**
     * Stores the menu id as text on the childMenuId reference field, so the child-menu picker
     * carries the menu being edited. Forms without that field are left unchanged.
     */
    protected void setParentIdToChildMenu(Long menuId, EntityFieldForm form) {
        ReferencedField childMenuId = (ReferencedField) form.getFields().get("childMenuId");
        if (childMenuId != null) {
            childMenuId.setParentId(String.valueOf(menuId));
        }
    }

    /**
     * Links a menu chosen in a selection list as a child item of the parent menu. A remote error
     * still returns HANDLED, with the error placed in the result.
     */
    @Override
    protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        switch (collectionField.getPropertyName()) {
            case "menuItems":
                // rowId is the chosen menu's id, so row "7" links child menu 7L.
                Long childMenuId = Long.valueOf(rowId);
                // NumberUtil.getLong is used here instead of Long.valueOf because the parent id is
                // read as an object, not as text.
                Long parentMenuId = NumberUtil.getLong(collectionField.getParentId());
                MenuItemCreateForm form = new MenuItemCreateForm();
                form.setParentMenuId(parentMenuId);
                form.setChildMenuId(childMenuId);
                ResponseWrapper<Boolean> response = menuClientService.createMenuItem(parentMenuId, form);
                if (response.isError()) {
                    resultHolder.setResult(new EntityOperationResult().withError(response.getError()));
                    return ExtensionResultStatusType.HANDLED;
                }
                // On success the result carries the parent id.
                resultHolder.setResult(new EntityOperationResult().withId(collectionField.getParentId()));
                return ExtensionResultStatusType.HANDLED;
            default:
                return ExtensionResultStatusType.NOT_HANDLED;
        }
    }

    /**
     * Before deleting anything, this checks that the parent menu exists. An error or empty
     * response throws MenuServiceException NOT_FOUND. Only "menuItems" is handled, and a failed
     * delete is rethrown as a RuntimeException carrying the remote message.
     */
    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        Long menuId = Long.valueOf(collectionField.getParentIdToString());
        ResponseWrapper<MenuDTO> data = menuClientService.getMenu(menuId);
        if (!data.isError() && data.getData() != null) {
            ResponseWrapper result = null;
            if (propertyName.equals("menuItems")) {
                List<Long> menuItemIds = new ArrayList<>();
                // Ids ["3","5"] become [3L, 5L] and are sent in a single delete call. A
                // non-numeric id throws before any call is made.
                for (String id : ids) {
                    menuItemIds.add(Long.valueOf(id));
                }
                result = menuClientService.deleteMenuItemsInMenu(menuId, menuItemIds.toArray(Long[]::new));
            }
            if (result != null) {
                if (result.isError()) {
                    throw new RuntimeException(result.getError().getMessage());
                }
                return ExtensionResultStatusType.HANDLED;
            }
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        throw new MenuServiceException(MenuServiceErrorType.NOT_FOUND);
    }

    /**
     * A non-blank original "id" value selects an update and a blank one selects a create. Unlike
     * the other failure paths, an error loading the parent menu returns NOT_HANDLED with the error
     * already set. Properties other than "menuItems" return HANDLED without setting a result.
     */
    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        Long menuId = Long.valueOf(String.valueOf(parentId));
        ResponseWrapper<MenuDTO> data = menuClientService.getMenu(menuId);
        if (data.isError()) {
            resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        String recordId = entityForm.getOriginFieldValue("id");
        if (propertyName.equals("menuItems")) {
            InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
            ImageField assetField = (ImageField) entityForm.getFields().get("asset");
            DecimalField priority = (DecimalField) entityForm.getFields().get("priority");
            // NOT_SECURED is passed as the fallback security type.
            MenuSecureType menuSecureType = entityForm.getFieldValueAsEnumType("menuSecureType", MenuSecureType.class, MenuSecureType.NOT_SECURED);
            ReferencedField childMenuId = (ReferencedField) entityForm.getFields().get("childMenuId");
            ResponseWrapper<Boolean> response;
            if (StringUtils.isNotBlank(recordId)) {
                Long menuItemId = Long.valueOf(recordId);
                // The update request sets neither url nor tenant alias, while the create request
                // below sets both.
                MenuItemUpdateForm form = new MenuItemUpdateForm().withParentMenuId(menuId)
                        .withMenuSecureType(menuSecureType)
                        .withId(menuItemId)
                        .withPriority(priority.getObjectValue())
                        .withName(entityForm.getFieldValue("name"))
                        .withAsset(assetField.getObjectValue())
                        .withAttributes(attributes.getSimpleMapValue());
                // A child menu id is sent only when one was chosen in the picker. Otherwise the
                // field on the request stays unset.
                if (childMenuId.getObjectInputValue() != null) {
                    form.setChildMenuId(NumberUtil.getLong((Object) childMenuId.getObjectInputValue()));
                }
                response = menuClientService.updateMenuItem(menuId, menuItemId, form);
            } else {
                MenuItemCreateForm form = new MenuItemCreateForm().withParentMenuId(menuId)
                        .withMenuSecureType(menuSecureType)
                        .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                        .withPriority(priority.getObjectValue())
                        .withName(entityForm.getFieldValue("name"))
                        .withUrl(entityForm.getFieldValue("url"))
                        .withAsset(assetField.getObjectValue())
                        .withAttributes(attributes.getSimpleMapValue());
                if (childMenuId.getObjectInputValue() != null) {
                    form.setChildMenuId(NumberUtil.getLong((Object) childMenuId.getObjectInputValue()));
                }
                response = menuClientService.createMenuItem(menuId, form);
            }
            if (response.isError()) {
                resultHolder.setResult(new EntityOperationResult().withError(response.getError()));
            } else {
                // On success the result carries the parent menu id, not the id of the saved item.
                resultHolder.setResult(new EntityOperationResult().withId(menuId));
            }
        }
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Always returns HANDLED, even for properties it does not know. In that case, or when the
     * search fails or finds nothing, the paging is reset to page 0 with a total of 0.
     */
    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "menuItems":
                Long parentMenuId = Long.valueOf(collectionField.getParentIdToString());
                // The cast assumes this collection field's search form was built as a
                // MenuItemSearchForm.
                MenuItemSearchForm searchForm = (MenuItemSearchForm) collectionField.getSearchForm();
                // The search is restricted to the parent menu by passing its id as text.
                searchForm.setRestrictId(collectionField.getParentIdToString());
                ResponseListWrapper<MenuItemDTO, MenuItemSearchForm> data = menuClientService.searchMenuItems(parentMenuId, searchForm);
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (MenuItemDTO dto : data.getList()) {
                        CollectionRecord record = new CollectionRecord()
                                .addFields(dto, new String[]{"id", "name", "url", "priority", "createdAt"})
                                .addField("menuSecureType", dto.getMenuSecureType().getTranslatedType())
                                .addField("menuType", dto.getMenuType().getTranslatedType());
                        collectionField.addRecord(record);
                    }
                    // Page and total are copied only from a non-empty successful result. Otherwise
                    // they keep their initial zeros.
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
        }
        // The paging is written back onto the field's own search form for every property.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Feeds the childMenuId picker from the reference entity service's list, with paging turned
     * off. The parent id is set as the exclude mapping id on the menu search. An error becomes a
     * message on the list, and HANDLED is returned either way.
     */
    @Override
    protected ExtensionResultStatusType getReferenceEntityList(Class<?> entityClass, String propertyName, String parentId, ExtensionResultHolder<EntityList> resultHolder) {
        switch (propertyName) {
            case "childMenuId":
                AdminEntityService referenceEntityService = AdminEntityServiceHelper.getService(entityClass);
                EntityList entityList = referenceEntityService.getEntityList();
                entityList.setEnablePaging(false);
                MenuSearchForm searchForm = (MenuSearchForm) entityList.getSearchForm();
                // parentId must be numeric. A null or non-numeric value throws
                // NumberFormatException.
                searchForm.setExcludeMappingId(Long.valueOf(parentId));
                ResponseListWrapper<MenuDTO, MenuSearchForm> response = menuClientService.searchMenus(searchForm);
                if (response.isError()) {
                    entityList.setError(response.getError().getMessage());
                } else {
                    // On success the list's search form is replaced by the one returned from the
                    // search.
                    entityList.setSearchForm(response.getSearchForm());
                }
                resultHolder.setResult(entityList);
                return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Takes the menu client that all the hooks above use.
     */
    public MenuEntityServiceExtensionHandler(final MenuClientService menuClientService) {
        this.menuClientService = menuClientService;
    }
}
