/*
 * Admin entity service for menus that turns MenuClientService calls into the generic list, view,
 * create, update and delete screens. Every call scopes its search or create form to the tenant
 * alias of the current web request. Top-level menus come from searchMenus, and getSubEntityList
 * loads a menu's items one level at a time for tree expansion. Field values move between the
 * EntityForm and the service's DTOs and forms by field name. getEntityCreateForm adds a
 * "subMenuItems" field that createEntity reads back when it is present.
 */
package io.lanrara.admin.view.service.entity.cms.menu;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.menu.data.MenuCreateForm;
import io.lanrara.cms.menu.data.MenuDTO;
import io.lanrara.cms.menu.data.MenuDeleteForm;
import io.lanrara.cms.menu.data.MenuItemDTO;
import io.lanrara.cms.menu.data.MenuItemSearchForm;
import io.lanrara.cms.menu.data.MenuSearchForm;
import io.lanrara.cms.menu.data.MenuUpdateForm;
import io.lanrara.cms.menu.service.type.MenuType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.DecimalField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.MenuClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("rcmMenuEntityService")
public class MenuEntityService extends AbstractAdminEntityService<MenuSearchForm> {

    private final MenuClientService menuClientService;

    /**
     * Entity type returned by getMetadataEntityClass, which drives the metadata for this screen.
     */
    public static Class ENTITY_CLASS = MenuDTO.class;

    public MenuEntityService(MenuClientService menuClientService,
                             @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                             @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                             @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                             @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.menuClientService = menuClientService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public MenuSearchForm initializeSearchForm() {
        // Each new search starts scoped to the tenant of the current request.
        return (MenuSearchForm) new MenuSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.MENU;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // On a service error, the list carries only the error message and no records or total
        // count.
        MenuSearchForm searchForm = (MenuSearchForm) entityList.getSearchForm();
        ResponseListWrapper<MenuDTO, MenuSearchForm> data = menuClientService.searchMenus(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        // Takes the search form echoed back in the response, so later paging starts from what the
        // service applied.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        // A null or empty result still leaves the total count set, just with no records.
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (MenuDTO menu : data.getList()) {
                CollectionRecord record = new CollectionRecord()
                        .addFields(menu, "id", "alias", "name", "priority", "createdAt");
                // Marks menus that have children, so the list can expand them through
                // getSubEntityList.
                record.setHasChildNode(menu.isHasChildMenu());
                entityList.addRecord(record);
            }
        }
        return entityList;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // A null id yields an error form and makes no service call.
        if (id != null) {
            ResponseWrapper<MenuDTO> response = menuClientService.getMenu(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            MenuDTO dto = response.getData();
            // Builds a fresh form from metadata and fills only the named simple fields; asset,
            // attributes and menuItems need typed handling below.
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValues(dto, "id", "alias", "name", "url", "priority", "createdAt", "updatedAt");
            // These casts assume the metadata defines asset as ImageField, attributes as
            // InlineMapField and menuItems as CollectionField; a missing field or another type
            // makes this method throw.
            ImageField asset = (ImageField) entityForm.getFields().get("asset");
            asset.setAttachAsset(dto.getAsset());
            InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
            attributes.setSimpleAttributes(dto.getAttributes());
            //자식 menu를 보여주기 위함.
            CollectionField menuItems = (CollectionField) entityForm.getFields().get("menuItems");
            // The child collection is tied to this menu and restricted to its id, showing 10 items
            // per page; for menu 7 the restrict id is "7".
            menuItems.setParentId(dto.getId());
            menuItems.setSearchForm((MenuItemSearchForm) new MenuItemSearchForm().withRestrictId(String.valueOf(dto.getId())).withPageSize(10));
            return entityForm;
        }
        return new EntityForm()
                .withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        // The id comes from the origin value, the value loaded with the form, and not from an
        // edited input; a null or non-numeric value throws NumberFormatException. The alias is not
        // sent on update.
        MenuUpdateForm form = (MenuUpdateForm) new MenuUpdateForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withId(Long.valueOf(entityForm.getOriginFieldValue("id")))
                .withName(entityForm.getFieldValue("name")).withUrl(entityForm.getFieldValue("url"));
        ImageField asset = (ImageField) entityForm.getFields().get("asset");
        form.setAsset(asset.getObjectValue());
        DecimalField priority = (DecimalField) entityForm.getFields().get("priority");
        // Priority is taken as the DecimalField's object value, not as a string.
        form.setPriority(priority.getObjectInputValue());
        InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
        form.setAttributes(attributes.getSimpleMapValue());
        ResponseWrapper<Boolean> response = menuClientService.updateMenu(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        // On success the result carries the submitted id; the Boolean in the response is not
        // inspected.
        return new EntityOperationResult().withId(form.getId());
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityForm) {
        // Unlike update, create sends the alias and does not send a URL.
        MenuCreateForm form = new MenuCreateForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withAlias(entityForm.getFieldValue("alias"))
                .withName(entityForm.getFieldValue("name"));
        ImageField asset = (ImageField) entityForm.getFields().get("asset");
        form.setAsset(asset.getObjectValue());
        DecimalField priority = (DecimalField) entityForm.getFields().get("priority");
        form.setPriority(priority.getObjectInputValue());
        InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
        form.setAttributes(attributes.getSimpleMapValue());
        // subMenuItems exists only when getEntityCreateForm added it, so the null check keeps
        // forms built without that step working.
        InlineMapField simpleUrls = (InlineMapField) entityForm.getFields().get("subMenuItems");
        if (simpleUrls != null) {
            form.setSubMenuItems(simpleUrls.getSimpleMapValue());
        }
        ResponseWrapper<Long> response = menuClientService.createMenu(form);
        EntityOperationResult result = new EntityOperationResult();
        // Exactly one of error or id is set on the result: the error on failure, the new menu id
        // from the response on success.
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData());
        }
        return result;
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        MenuDeleteForm form = new MenuDeleteForm();
        // Each id must parse as a Long; one bad id throws before any delete is sent. An empty list
        // sends an empty delete form.
        for (String id : ids) {
            form.addMenuId(Long.valueOf(id));
        }
        ResponseWrapper<Boolean> response = menuClientService.deleteMenus(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult();
    }

    @Override
    public List<CollectionRecord> getSubEntityList(CollectionField<?> parentEntityList, CollectionRecord record) {
        // The parent record's id must be numeric; the same id goes in the path argument and as the
        // search restriction.
        Long parentId = Long.valueOf(record.getId());
        MenuItemSearchForm searchForm = (MenuItemSearchForm) ((MenuItemSearchForm) new MenuItemSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()))
                .withRestrictId(parentId.toString());
        ResponseListWrapper<MenuItemDTO, MenuItemSearchForm> response = menuClientService.searchMenuItems(parentId, searchForm);
        // Children sit one level below their parent: a record at depth 2 yields item records at
        // depth 3.
        int depth = record.getDepth() + 1;
        List<CollectionRecord> records = new ArrayList<>();
        // A service error yields an empty list, so the node shows no children and no message.
        if (!response.isError()) {
            for (MenuItemDTO item : response.getList()) {
                CollectionRecord itemCollection = new CollectionRecord()
                        .addFields(item, "name", "url", "priority", "createdAt")
                        .addField("alias", item.getMenuType().getTranslatedType())
                        .withDepth(depth)
                        .withEnableLink(item.getMenuType().equals(MenuType.SUBMENU));
                // SUBMENU items link to their child menu and use its id, so following or expanding
                // one opens that menu. Other items keep their own item id and have no link.
                if (itemCollection.isEnableLink()) {
                    itemCollection.addIdField(item.getChildMenuId());
                } else {
                    itemCollection.addIdField(item.getId());
                }
                itemCollection.setHasChildNode(item.isHasChildMenu());
                records.add(itemCollection);
            }
        }
        return records;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // A null form from the superclass is returned unchanged.
        EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            createForm.setTitle("신규 파일 등록");
            // The field definition is taken from SimpleUrlClass metadata, because MenuDTO provides
            // no "subMenuItems" field. It is analyzed again on each call.
            EntityMetadata subMetadata = EntityMetadataAnalyzer.analyze(SimpleUrlClass.class);
            InlineMapField subMenuItems = (InlineMapField) subMetadata.getEntityForm().getFields().get("subMenuItems");
            // Places the field in step 1 at order 400 and registers it under the same key that
            // createEntity reads.
            createForm.getStep(1).addFieldName(400, "subMenuItems");
            createForm.getFields().put("subMenuItems", subMenuItems);
        }
        return createForm;
    }

    // Metadata source for the "subMenuItems" field added to the create form.
    private static class SimpleUrlClass {
        /**
         * Only the name matters: it is the key read back from the analyzed form's fields.
         */
        private Object subMenuItems;
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Delegates unchanged; no menu-specific step validation is added.
        return super.validateStepForm(entityForm, currentOrder);
    }
}
