/*
 * Connects the admin screens for menus with the remote menu client service, turning its responses
 * into lists, forms and operation results. The list view searches menus, and each record that has
 * children can be expanded through getSubEntityList, which loads that menu's items one depth level
 * lower. The view form fills the menu's fields and a nested item collection limited to that menu.
 * Update and create copy typed field values into request forms that carry the tenant alias from
 * the current web request. The create form also gets an extra subMenuItems field, built from the
 * annotated nested class.
 */
package io.lanrara.admin.view.service.entity.cms.menu;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.menu.data.MenuCreateForm;
import io.lanrara.cms.menu.data.MenuDTO;
import io.lanrara.cms.menu.data.MenuDeleteForm;
import io.lanrara.cms.menu.data.MenuItemDTO;
import io.lanrara.cms.menu.data.MenuItemSearchForm;
import io.lanrara.cms.menu.data.MenuSearchForm;
import io.lanrara.cms.menu.data.MenuUpdateForm;
import io.lanrara.cms.menu.service.type.MenuType;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.InlineMap;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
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
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.MenuClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service("rcmMenuEntityService")
public class MenuEntityService extends AbstractAdminEntityService<MenuSearchForm> {

    /**
     * The only way this service reads or changes menus; every operation below goes through it.
     */
    private final MenuClientService menuClientService;

    /**
     * Entity class whose metadata shapes the lists and forms; getMetadataEntityClass returns it.
     */
    public static Class ENTITY_CLASS = MenuDTO.class;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public MenuSearchForm initializeSearchForm() {
        // Each new search is limited to the tenant of the current request.
        return new MenuSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.MENU;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast assumes the list was built with the form from initializeSearchForm.
        MenuSearchForm searchForm = (MenuSearchForm) entityList.getSearchForm();
        ResponseListWrapper<MenuDTO, MenuSearchForm> data = this.menuClientService.searchMenus(searchForm);
        // On error the list carries only the message and gets no records or count.
        if(data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        // Takes back the search form the service returns, so paging shows what the server applied.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if(CollectionUtils.isNotEmpty(data.getList())) {
            for(MenuDTO menu : data.getList()) {
                CollectionRecord record = new CollectionRecord()
                        .addFields(menu, "id", "alias", "name", "priority", "createdAt");
                // Marks records that can expand; expanding one calls getSubEntityList with that
                // record.
                record.setHasChildNode(menu.isHasChildMenu());
                entityList.addRecord(record);
            }
        }
        return entityList;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if(id != null) {
            ResponseWrapper<MenuDTO> response = this.menuClientService.getMenu(NumberUtil.getLong(id));
            if(response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            MenuDTO dto = response.getData();
            // The fresh form comes from the metadata, so the asset, attributes and menuItems
            // fields must be present with the types cast to below.
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValues(dto, "id", "alias", "name", "url", "priority", "createdAt", "updatedAt");
            ImageField asset = (ImageField) entityForm.getFields().get("asset");
            asset.setAttachAsset(dto.getAsset());
            InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
            attributes.setSimpleAttributes(dto.getAttributes());
            CollectionField menuItems = (CollectionField) entityForm.getFields().get("menuItems");
            menuItems.setParentId(dto.getId());
            // The nested item collection is limited to this menu, 10 rows per page; for example,
            // menu id 42 gives restrictId "42".
            menuItems.setSearchForm((SearchForm) (new MenuItemSearchForm().withRestrictId(String.valueOf(dto.getId()))).withPageSize(10));
            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        // The id comes from the field's origin value rather than its edited value, and the form
        // carries no alias. Long.valueOf throws if that value is missing or not numeric.
        MenuUpdateForm form = new MenuUpdateForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withId(Long.valueOf(entityForm.getOriginFieldValue("id")))
                .withName(entityForm.getFieldValue("name"))
                .withUrl(entityForm.getFieldValue("url"));
        ImageField asset = (ImageField) entityForm.getFields().get("asset");
        form.setAsset(asset.getObjectValue());
        DecimalField priority = (DecimalField) entityForm.getFields().get("priority");
        form.setPriority(priority.getObjectInputValue());
        InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
        form.setAttributes(attributes.getSimpleMapValue());

        ResponseWrapper<Boolean> response = this.menuClientService.updateMenu(form);
        if(response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        // On success the result holds the menu id; the Boolean in the response is not checked.
        return new EntityOperationResult().withId(form.getId());
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityForm) {
        // Unlike update, the create form takes the alias and sets no URL.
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

        // This field is only present when the form came from getEntityCreateForm, hence the null
        // check.
        InlineMapField subMenuItems = (InlineMapField) entityForm.getFields().get("subMenuItems");
        if(subMenuItems != null) {
            form.setSubMenuItems(subMenuItems.getSimpleMapValue());
        }
        ResponseWrapper<Long> response = this.menuClientService.createMenu(form);
        EntityOperationResult result = new EntityOperationResult();
        if(response.isError()) {
            result.setError(response.getError());
        } else {
            // The new menu's id comes from the response data.
            result.setId(response.getData());
        }
        return result;
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        // All ids are deleted in one request; a non-numeric id throws before any delete call is
        // made.
        MenuDeleteForm form = new MenuDeleteForm();
        for(String id : ids) {
            form.addMenuId(Long.valueOf(id));
        }
        ResponseWrapper<Boolean> response = this.menuClientService.deleteMenus(form);
        if(response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult();
    }

    @Override
    public List<CollectionRecord> getSubEntityList(CollectionField<?> parentEntityList, CollectionRecord record) {
        // The expanded record's id is the parent menu id; for a submenu item it is the child menu
        // id set below.
        Long parentId = Long.valueOf(record.getId());
        MenuItemSearchForm searchForm = new MenuItemSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withRestrictId(parentId.toString());
        ResponseListWrapper<MenuItemDTO, MenuItemSearchForm> response = this.menuClientService.searchMenuItems(parentId, searchForm);
        // Children sit one level below their parent; a record at depth 0 gives items at depth 1.
        int depth = record.getDepth() + 1;
        List<CollectionRecord> records = new ArrayList<>();
        // An error response gives an empty child list, with no message shown.
        if(!response.isError()) {
            for(MenuItemDTO item : response.getList()) {
                // The alias column shows the translated menu type instead of an alias.
                CollectionRecord itemRecord = new CollectionRecord()
                        .addFields(item, "name", "url", "priority", "createdAt")
                        .addField("alias", item.getMenuType().getTranslatedType())
                        .withDepth(depth)
                        .withEnableLink(item.getMenuType().equals(MenuType.SUBMENU));
                // sub menu items link to the child menu rather than the item itself
                if(itemRecord.isEnableLink()) {
                    itemRecord.addIdField(item.getChildMenuId());
                } else {
                    itemRecord.addIdField(item.getId());
                }
                // Because a submenu record's id is its child menu id, expanding it searches that
                // menu's items, so the tree can go any number of levels deep.
                itemRecord.setHasChildNode(item.isHasChildMenu());
                records.add(itemRecord);
            }
        }
        return records;
    }

    /**
     * Carries only annotations. getEntityCreateForm analyzes it to build the subMenuItems field;
     * nothing here creates an instance.
     */
    @AdminEntity(name = "SimpleUrl")
    private static class SimpleUrlClass {

        /**
         * An inline name-to-URL map shown in the advanced group at order 900.
         */
        @AdminField(name = "Menu_SubMenuItems", order = 900, group = @ViewFieldGroup(type = GroupEnumType.ADVANCED),
                inlineMap = @InlineMap(nameLabel = "MenuItem_Name", valueLabel = "MenuItem_Url", valuePlaceHolder = "URL 형식에 맞는 경우에만 저장됩니다."),
                fieldType = PresentationFieldType.INLINE_MAP, helpText = "Menu_SubMenuItems_HelpText")
        private Object subMenuItems;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // If the parent returns no form, null is passed through unchanged.
        EntityCreateForm createForm = super.getEntityCreateForm();
        if(createForm != null) {
            createForm.setTitle("신규 파일 등록");
            // The nested class is analyzed again on each call to get the field definition.
            EntityMetadata subMetadata = EntityMetadataAnalyzer.analyze(SimpleUrlClass.class);
            InlineMapField subMenuItems = (InlineMapField) subMetadata.getEntityForm().getFields().get("subMenuItems");
            // Places the field in step 1 at order 400 and registers the field object, so
            // createEntity can find it by name.
            createForm.getStep(1).addFieldName(400, "subMenuItems");
            createForm.getFields().put("subMenuItems", subMenuItems);
        }
        return createForm;
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Delegates unchanged; the menu create steps need no extra validation.
        return super.validateStepForm(entityForm, currentOrder);
    }

    /**
     * Constructor injection of the menu client service.
     */
    public MenuEntityService(final MenuClientService menuClientService) {
        this.menuClientService = menuClientService;
    }

}
