/*
 * Renders the tenant role administration page under the role route with an optional role id.
 * Without an id it lists up to 100 roles as cards plus an add card; with an id it shows one role's
 * card, its mapped admin users, and list and delete buttons. Each navigation detaches the
 * previously added container and builds a new one from HTML templates, filled in through
 * TemplateResourceParser template ids. Add and edit buttons open a dialog whose name field,
 * all-permission checkbox and per-permission checkboxes come from the menu configuration and the
 * service's permission groups. Checkbox states are collected into a map that submit turns into a
 * create or update form, and the service result leads to an error notification, a page reload or
 * navigation to the role's detail route.
 */
package io.lanrara.admin.router.tenant;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.dom.PropertyChangeListener;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.config.Menu;
import io.lanrara.admin.view.config.MenuConfig;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.admin.view.theme.metronic.section.SectionHeader;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.BreadCrumb;
import io.lanrara.common.presentation.component.RouteCriteria;
import io.lanrara.common.presentation.component.SectionSupported;
import io.lanrara.common.presentation.component.button.FormButton;
import io.lanrara.common.presentation.component.validation.service.FormValidationService;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.security.data.PermissionDTO;
import io.lanrara.common.security.data.PermissionGroupDTO;
import io.lanrara.common.security.data.RoleDTO;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseHelper;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.tenant.security.data.RoleAdminUserDTO;
import io.lanrara.tenant.security.data.RoleAdminUserSearchForm;
import io.lanrara.tenant.security.data.RoleCreateForm;
import io.lanrara.tenant.security.data.RoleSearchForm;
import io.lanrara.tenant.security.data.RoleUpdateForm;
import io.lanrara.tenant.security.service.AdminSecurityManagerService;
import io.lanrara.tenant.security.type.PermissionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * The optional roleId segment lets both role and role/<id> resolve to this view inside MainLayout;
 * the segment is read in overrideBeforeEnterProcess.
 */
@Route(value = "role/:roleId?", layout = MainLayout.class)
public class RoleView extends AbstractMainView {
    /**
     * Classpath template paths, each parsed with the true flag, whereas the inline markup built in
     * initializeCheckablePermissions is parsed with false.
     */
    private static final String ROLE_LIST_TEMPLATE = "templates/role/list.htm";
    private static final String ROLE_VIEW_TEMPLATE = "templates/role/view.htm";
    private static final String EDIT_MODAL_TEMPLATE = "templates/role/edit.htm";
    private static final String ROLE_ADD_TEMPLATE = "templates/role/list_addnew.htm";
    private static final String ROLE_ITEM_TEMPLATE = "templates/role/list_role.htm";
    private static final String ROLE_DETAIL_TEMPLATE = "templates/role/role_detail.htm";
    private static final String ROLE_PERMISSION_TEMPLATE = "templates/role/role_permission.htm";
    private static final String ROLE_PERMISSION_LABEL_TEMPLATE = "templates/role/role_permission_label.htm";

    /**
     * Parsed from the route on every navigation; a non-null value selects the detail view and is
     * read later by the delete action's closure.
     */
    Long roleId;

    /**
     * Container added for the current route, kept so the next navigation can detach it before
     * building a new one.
     */
    private Div root;

    /**
     * Rebuilt by each show method; setListButton searches inside it for the header's button div,
     * so the section header must already be added.
     */
    private Div container;

    protected final AdminSecurityManagerService adminSecurityManagerService;

    /**
     * The qualifier picks the security manager bean registered under that name; every role,
     * permission and delete call in this view goes through it.
     */
    public RoleView(@Qualifier("rcmAdminSecurityManagerService") AdminSecurityManagerService adminSecurityManagerService) {
        this.adminSecurityManagerService = adminSecurityManagerService;
    }

    /**
     * The entity class reported to the base view is the role-user type, the same type the detail
     * page's ListGrid displays.
     */
    @Override
    protected Class getTargetEntityClass() {
        return RoleAdminUserDTO.class;
    }

    @Override
    protected boolean setUseListGrid() {
        return false;
    }

    @Override
    protected String getIdPropertyName() {
        return null;
    }

    @Override
    protected void view() {

    }

    /**
     * Order matters: the section header goes into the new container before setListButton runs,
     * because that method looks up the header's button area inside the container. findRole uses
     * the roleId already parsed from the route.
     */
    protected void showRoleDetailView() {
        container = new Div();
        container.addClassNames("content", "d-flex", "flex-column", "flex-column-fluid", "w-100");
        container.add(getSectionHeader());

        ResponseData<RoleDTO> data = adminSecurityManagerService.findRole(roleId);
        setListButton();
        add(container);
        Div viewRole = getViewRole(data);
        container.add(viewRole);
    }

    /**
     * Puts two anchors into the header button area: a delete button that opens a confirmation
     * dialog, and a plain link back to the role list.
     */
    private void setListButton() {
        Element buttonDiv = ComponentHelper.retrieveByTemplateId(container.getElement(), "header_buttons_div");
        Anchor anchor = new Anchor();
        anchor.addClassNames("btn", "px-5", "ms-2", "fw-bolder", "h-45px", "btn-outline", "btn-outline-dark", "btn-active-primary");
        anchor.setText(MessageSourceHelper.getMessage("Button_List"));
        anchor.setHref("role");

        Anchor delete = new Anchor();
        delete.addClassNames("btn", "px-5", "ms-2", "fw-bolder", "h-45px", "btn-outline", "btn-outline-primary", "btn-active-primary", "me-2");
        delete.setText(MessageSourceHelper.getMessage("Button_Delete"));
        delete.getElement().addEventListener("click", (DomEventListener & Serializable) e -> {
            ConfirmDialog confirmDialog = new ConfirmDialog(AlertType.DANGER, MessageSourceHelper.getMessage("RoleView_Delete_Title"), MessageSourceHelper.getMessage("RoleView_Delete_Description"), new ModalAction() {
                @Override
                public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                    // In both outcomes the progress button passed in is relabelled and given a
                    // click handler, so the next click on it after the result closes the dialog.
                    ResponseData<Boolean> response = adminSecurityManagerService.deleteRole(roleId);
                    if (response.isError()) {
                        progressButton.setText("Error");
                        progressButton.addEventListener("click", (DomEventListener & Serializable) event -> {
                            dialog.closeDialog();
                        });

                        // On failure the title becomes the generic error text, and the description
                        // prefers the error's detail message, falling back to its plain message
                        // when the detail is blank.
                        String title = FormValidationService.getErrorOccurred();
                        dialog.setTitleText(title);
                        String description = StringUtils.defaultIfBlank(response.getError().getDetailMessage(), response.getError().getMessage());
                        dialog.setDescriptionText(description);

                    } else {
                        // On success the next click closes the dialog and navigates back to the
                        // role list, since the role being shown has been deleted.
                        progressButton.setText(MessageSourceHelper.getMessage("RoleView_Message_DeleteSuccess"));
                        progressButton.addEventListener("click", (DomEventListener & Serializable) event -> {
                            dialog.closeDialog();
                            UI.getCurrent().navigate("role");
                        });
                    }
                }
            });
            Dialog dialog = confirmDialog.createDialog();
            dialog.open();
        });

        // Delete is appended before the list link, so it is rendered first.
        buttonDiv.appendChild(delete.getElement(), anchor.getElement());
    }

    /**
     * Builds the detail body from the view template, or a plain text div when the lookup failed or
     * returned no data; that text is the service's error message, else a generic localized
     * message.
     */
    private Div getViewRole(ResponseData<RoleDTO> data) {
        if (!data.isError() && data.getData() != null) {
            RoleDTO role = data.getData();
            TemplateResourceParser parser = new TemplateResourceParser(ROLE_VIEW_TEMPLATE, true);
            Div viewWrapper = (Div) parser.getComponentByTemplateId("role_wrapper");
            // Reuses the list card with permissions uncollapsed, widens it by removing the column
            // class, and hides its own view button, which would only link back to this page.
            Div roleDetails = createRoleItem(role, false);
            roleDetails.getElement().getClassList().remove("col-md-4");
            ComponentHelper.retrieveByTemplateId(roleDetails.getElement(), "button_view").getClassList().add("d-none");
            viewWrapper.add(roleDetails);

            Div mappedUsers = (Div) parser.getComponentByTemplateId("mapped_users");
            // Grid of admin users filtered by this role's id; the search form is set before
            // initialize so the first load is already filtered.
            ListGrid users = new ListGrid(getAdminEntityService(), RoleAdminUserDTO.class);
            users.setSearchForm(new RoleAdminUserSearchForm().withRoleId(role.getId()));
            users.initialize();
            mappedUsers.add(users);

            return (Div) parser.getComponent();
        } else {
            String errorMessage = data.isError() ? data.getError().getMessage() : MessageSourceHelper.getMessage("RoleView_Message_Error");
            final Div div = new Div();
            div.setText(errorMessage);
            return div;
        }
    }

    @Override
    protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
        // Detaches whatever the previous navigation added, because each route change builds fresh
        // content rather than updating the old one.
        if (root != null) {
            root.getElement().removeFromParent();
            root = null;
        }
        // The optional roleId route parameter is parsed with null as the fallback; a null result
        // selects the list view.
        roleId = NumberUtil.getLong(event.getRouteParameters().get("roleId").orElse(null), null);
        if (roleId != null) {
            showRoleDetailView();
        } else {
            showRoleListView();
        }
        // Both show methods leave their new container in the field, so it becomes the root that
        // the next navigation removes.
        root = container;
        return false;
    }

    /**
     * Requests page 0 with page size 100, so at most 100 roles appear as cards; an empty or null
     * role list still renders the add-new card.
     */
    private void showRoleListView() {
        final SectionHeader sectionHeader = getSectionHeader();
        container = new Div();
        container.addClassNames("content", "d-flex", "flex-column", "flex-column-fluid", "w-100");
        container.add(sectionHeader);
        add(container);
        final TemplateResourceParser parser = new TemplateResourceParser(ROLE_LIST_TEMPLATE, true);
        Div listWrapper = (Div) parser.getComponentByTemplateId("top_wrapper");
        RoleSearchForm searchForm = new RoleSearchForm().withPage(0).withPageSize(100);

        ResponseListData<RoleDTO, RoleSearchForm> roles = adminSecurityManagerService.getRoles(searchForm);
        ResponseListWrapper<RoleDTO, RoleSearchForm> list = roles.getBody();
        if (CollectionUtils.isNotEmpty(list.getList())) {
            for (RoleDTO roleDTO : list.getList()) {
                // List cards collapse their permissions to the first five.
                Div roleItem = createRoleItem(roleDTO, true);
                listWrapper.add(roleItem);
            }
        }

        Div addNew = createAddNew();
        listWrapper.add(addNew);

        container.add((Div) parser.getComponent());
        add(container);
    }

    /**
     * The add card has no role, so setModalEntityForm treats it as create mode and wires its add
     * button.
     */
    private Div createAddNew() {
        final TemplateResourceParser addNewParser = new TemplateResourceParser(ROLE_ADD_TEMPLATE, true);
        Div div = (Div) addNewParser.getComponent();
        setModalEntityForm(null, div, false);
        return div;
    }

    /**
     * Fills the role card template with the title, a view link to the role's detail route, and an
     * edit button whose data-bs-target matches the modal id set in setModalTarget. It then wires
     * the modal and adds the mapped user count and the permission summary.
     */
    protected Div createRoleItem(RoleDTO roleDTO, boolean collapsePermissions) {
        final TemplateResourceParser roleResolver = new TemplateResourceParser(ROLE_ITEM_TEMPLATE, true);
        Div div = (Div) roleResolver.getComponent();
        H2 title = (H2) roleResolver.getComponentByTemplateId("role_list_name");
        title.setText(roleDTO.getName());
        Anchor viewButton = (Anchor) roleResolver.getComponentByTemplateId("button_view");
        viewButton.setHref(SectionType.ROLE.getUrl() + "/" + roleDTO.getId());
        Element editButton = roleResolver.getElementByTemplateId("button_edit");
        editButton.setAttribute("data-bs-target", "#kt_modal_update_role_" + roleDTO.getId());
        setModalEntityForm(roleDTO, div, collapsePermissions);
        // The count line is shown only for a positive count; a null or zero count hides the
        // element with the d-none class.
        if (roleDTO.getMappedUserCount() != null && roleDTO.getMappedUserCount() > 0) {
            roleResolver.getElementByTemplateId("role_list_mapped_count").setText("Total users with this role: " + roleDTO.getMappedUserCount());
        } else {
            roleResolver.getElementByTemplateId("role_list_mapped_count").getClassList().add("d-none");
        }
        showRoleDetails(roleDTO, collapsePermissions, roleResolver);

        return div;
    }

    /**
     * An empty or null permission list shows a single localized no-permissions line. Admin roles
     * get one extra copy of the detail template's contents, with no title set, ahead of their
     * permission lines.
     */
    private void showRoleDetails(RoleDTO roleDTO, boolean collapsePermissions, TemplateResourceParser roleResolver) {
        Div roleDetails = (Div) roleResolver.getComponentByTemplateId("role_details");
        if (CollectionUtils.isEmpty(roleDTO.getPermissions())) {
            TemplateResourceParser detailView = new TemplateResourceParser(ROLE_DETAIL_TEMPLATE, true);
            detailView.getElementByTemplateId("role_detail_item_title").setText(MessageSourceHelper.getMessage("RoleView_Message_NoPermissions"));
            roleDetails.add((Div) detailView.getComponent());
        } else {
            if (roleDTO.isAdminRole()) {
                TemplateResourceParser detailView = new TemplateResourceParser(ROLE_DETAIL_TEMPLATE, true);
                roleDetails.getElement().appendChild(detailView.getContents().toArray(new Element[0]));
            }
            initializeCheckablePermissions(roleDTO, collapsePermissions, roleDetails);
        }
    }

    /**
     * collapsePermissions limits output to five lines and adds a remainder line. Example: with 8
     * permissions collapsed, loopCount is 5, loop reaches 5 on the fifth entry and breaks, and the
     * remainder line reads "and 3 more...". With 3 permissions loopCount is 3 and no remainder
     * line is added. Uncollapsed, loopCount is the map size, so every entry is shown in the map's
     * key iteration order.
     */
    private void initializeCheckablePermissions(RoleDTO roleDTO, boolean collapsePermissions, Div roleDetails) {
        Map<String, PermissionDTO> permissionMap = roleDTO.getPermissionMap();
        int loopCount = collapsePermissions ? (5 > permissionMap.size() ? permissionMap.size() : 5) : permissionMap.size();
        int loop = 1;
        for (String key : permissionMap.keySet()) {
            TemplateResourceParser detailView = new TemplateResourceParser(ROLE_DETAIL_TEMPLATE, true);

            PermissionDTO dto = permissionMap.get(key);
            detailView.getElementByTemplateId("role_detail_item_title").setText(dto.getDescription());
            roleDetails.add((Div) detailView.getComponent());
            // The post-increment compares the number of lines already added with loopCount, so the
            // loop stops right after the loopCount-th entry.
            if (loop++ >= loopCount) {
                break;
            }
        }
        if (collapsePermissions && permissionMap.size() > 5) {
            // Inline markup parsed with the false flag; its placeholder text is always replaced
            // with the real remainder count below.
            String moreDiv = "<div class='d-flex align-items-center py-2'>\n" +
                    "          <span class='bullet bg-primary me-3'></span>\n" +
                    "          <em template-id='more_count'>and 7 more...</em>\n" +
                    "        </div>";
            int remainCount = permissionMap.size() - 5;
            TemplateResourceParser detailView = new TemplateResourceParser(moreDiv, false);
            Div more = (Div) detailView.getComponent();
            Element element = detailView.getElementByTemplateId("more_count");
            element.setText("and " + remainCount + " more...");
            roleDetails.add(more);
        }
    }

    /**
     * Builds the page header with a breadcrumb made of the role section's module name followed by
     * the role section entry, and the role section name as the title. All other header data is
     * null, as is the second constructor argument.
     */
    protected SectionHeader getSectionHeader() {
        return new SectionHeader(new SectionSupported() {
            @Override
            public BreadCrumb getBreadCrumb() {
                return new BreadCrumb().withText(SectionType.ROLE.getModule().getName())
                        .addSub(SectionType.ROLE.getName(), SectionType.ROLE.getMessageKey(), SectionType.ROLE.getUrl());
            }

            @Override
            public String getTitle() {
                return SectionType.ROLE.getName();
            }

            @Override
            public String getSubTitle() {
                return null;
            }

            @Override
            public String getHelpText() {
                return null;
            }

            public String getError() {
                return null;
            }

            public FieldsSearchForm getSearchForm() {
                return null;
            }

            public Map<FormActionType, List<FormButton<?>>> getButtons() {
                return null;
            }

            public RouteCriteria getRouteCriteria() {
                return null;
            }

            @Override
            public Class<?> getAssignedEntityClass() {
                return null;
            }
        }, null);
    }

    /**
     * A null role means create mode, wired to the card's button_add; otherwise edit mode uses
     * button_edit. Each click builds a new dialog, template and checkbox map, so nothing typed or
     * checked carries over when the dialog is reopened. The submit closure captures that click's
     * name field, all-permission box and map.
     */
    protected void setModalEntityForm(RoleDTO roleDTO, Div roleDiv, boolean collapsePermissions) {
        boolean editMode = roleDTO != null;
        String buttonTemplateId = editMode ? "button_edit" : "button_add";
        Element button = ComponentHelper.retrieveByTemplateId(roleDiv.getElement(), buttonTemplateId);
        button.addEventListener("click", (DomEventListener & Serializable) click -> {
            Dialog dialog = new Dialog();
            VerticalLayout verticalLayout = new VerticalLayout();
            dialog.add(verticalLayout);

            TemplateResourceParser parser = new TemplateResourceParser(EDIT_MODAL_TEMPLATE, true);
            setModalTarget(roleDTO, editMode, parser);
            TextField name = initializeNameField(roleDTO, editMode, parser);
            Checkbox allPermission = initializeAllPermission(roleDTO, editMode, parser);
            Map<String, Boolean> checkValues = initializePermissions(roleDTO, editMode, parser);

            Element submit = parser.getElementByTemplateId("button_submit");
            submit.addEventListener("click", (DomEventListener & Serializable) event -> submit(roleDTO, roleDiv, collapsePermissions, editMode, name, allPermission, checkValues));

            Element close = parser.getElementByTemplateId("button_close");
            close.addEventListener("click", (DomEventListener & Serializable) event -> dialog.close());

            verticalLayout.add((Component) parser.getComponent());
            dialog.open();
        });
    }

    /**
     * The wrapper id is what the all-permission script looks up and, in edit mode, what the card's
     * edit button targets; the title text is replaced only when adding.
     */
    private void setModalTarget(RoleDTO roleDTO, boolean editMode, TemplateResourceParser parser) {
        Div wrapper = (Div) parser.getComponentByTemplateId("modal_wrapper");
        if (!editMode) {
            wrapper.setId("kt_modal_add_role");
            H2 titleBar = (H2) parser.getComponentByTemplateId("title");
            titleBar.setText("Add a Role");
        } else {
            wrapper.setId("kt_modal_update_role_" + roleDTO.getId());
        }
    }

    /**
     * Replaces the template's placeholder element with a server-side Checkbox inserted at index 0
     * of the same parent. In edit mode an admin role starts checked.
     */
    private Checkbox initializeAllPermission(RoleDTO roleDTO, boolean editMode, TemplateResourceParser parser) {
        Element checkbox = parser.getElementByTemplateId("all_permission");
        Checkbox allPermission = new Checkbox();
        allPermission.setId("allPermission");
        if (editMode && roleDTO.isAdminRole()) {
            allPermission.setValue(true);
        }
        checkbox.getParent().insertChild(0, allPermission.getElement());
        checkbox.removeFromParent();

        String querySelectorId = editMode ? "kt_modal_update_role_" + roleDTO.getId() : "kt_modal_add_role";
        // Sets every permission checkbox in the modal to the state of the all-permission box
        allPermission.addValueChangeListener((HasValue.ValueChangeListener & Serializable) event -> {
            // The script runs in the browser: it finds the modal by the id chosen above, then its
            // role form, and sets checked on every element with the permission class; the new
            // value is printed into the script text as true or false.
            UI.getCurrent().getPage().executeJs("var t = document.getElementById('" + querySelectorId + "').querySelector(\"#kt_modal_update_role_form\").querySelectorAll('.kt_modal_update_role_form_permission');" +
                    "t.forEach((e => {e.checked = " + event.getValue() + "}));");
        });
        return allPermission;
    }

    /**
     * Edit mode prefills the role's current name and create mode starts empty; submit performs its
     * own empty-name check in addition to the required flag.
     */
    private TextField initializeNameField(RoleDTO roleDTO, boolean editMode, TemplateResourceParser parser) {
        Div nameDiv = (Div) parser.getComponentByTemplateId("role_name_input");
        TextField name = new TextField();
        name.setValue(editMode ? roleDTO.getName() : "");
        name.setRequired(true);
        name.setSizeFull();
        nameDiv.add(name);

        return name;
    }

    /**
     * Builds the permission table. Each menu group gets a bold header row, then each submenu lists
     * the permissions stored under its route in upper case. Each permission becomes a labelled
     * checkbox whose value is the permission id. checkValues starts with every shown id mapped to
     * its assigned state (false in create mode) and is updated by change events, so submit sees
     * both untouched and changed boxes.
     */
    private Map<String, Boolean> initializePermissions(RoleDTO roleDTO, boolean editMode, TemplateResourceParser parser) {
        MenuConfig menuConfig = MenuConfig.initialize("", null, false);
        ResponseData<PermissionGroupDTO> response = adminSecurityManagerService.getPermissionGroups();
        Element tBody = parser.getElementByTemplateId("permission-list-body");
        Map<String, Boolean> checkValues = new HashMap<>();
        // A null data payload leaves every permission lookup empty, so submenus get rows without
        // any checkboxes.
        PermissionGroupDTO permissionGroup = response.getData();
        for (Map.Entry<String, List<Menu>> entry : menuConfig.getMenu().entrySet()) {
            Element tr = new Element("tr");
            Element td = new Element("td");
            td.getClassList().addAll(CollectionUtil.list("text-gray-800", "fw-bolder"));
            td.setAttribute("colspan", "2");
            td.setText(entry.getKey());
            tr.appendChild(td);
            tBody.appendChild(tr);

            // The prefix resets per menu group, not per submenu, so consecutive permissions
            // sharing a prefix across submenus of one group get only one sub-header.
            String prefix = null;
            for (Menu menu : CollectionUtils.emptyIfNull(entry.getValue())) {
                if (MapUtils.isNotEmpty(menu.getMenuItems())) {
                    for (Menu subMenu : menu.getMenuItems().values()) {
                        TemplateResourceParser resourceParser = new TemplateResourceParser(ROLE_PERMISSION_TEMPLATE, true);
                        String key = subMenu.getRoute().toUpperCase();
                        for (PermissionDTO dto : CollectionUtils.emptyIfNull(permissionGroup == null ? null : permissionGroup.getPermissions().get(key))) {
                            String friendlyName = StringUtils.defaultIfBlank(dto.getFriendlyName(), subMenu.getName());
                            // Names written as "prefix > name" are split. Example: "Orders >
                            // Refund" then "Orders > Cancel" yield one indented "Orders" row and
                            // the names "Refund" and "Cancel". The sub-header is appended to the
                            // table body immediately, ahead of the submenu's own row, which is
                            // appended after this loop.
                            if (StringUtils.contains(friendlyName, " > ")) {
                                String currentPrefix = StringUtils.substringBefore(friendlyName, " > ");
                                friendlyName = StringUtils.substringAfter(friendlyName, " > ");
                                if (!StringUtils.equals(prefix, currentPrefix)) {
                                    prefix = currentPrefix;
                                    Element subTr = new Element("tr");
                                    Element subTd = new Element("td");
                                    subTd.getClassList().addAll(CollectionUtil.list("text-gray-800", "fw-bolder", "ps-5"));
                                    subTd.setAttribute("colspan", "2");
                                    subTd.setText(prefix);
                                    subTr.appendChild(subTd);
                                    tBody.appendChild(subTr);
                                }
                            }
                            resourceParser.getElementByTemplateId("permission-name").setText(friendlyName);
                            final TemplateResourceParser labelParser = new TemplateResourceParser(ROLE_PERMISSION_LABEL_TEMPLATE, true);
                            Element input = labelParser.getElementByTemplateId("checkbox");
                            // The id travels in the value attribute so the change listener can
                            // read which permission fired.
                            input.setAttribute("value", dto.getId().toString());
                            // Syncs the checked property on each change event; the event value is
                            // converted through its string form, so anything that is not a
                            // true-like string counts as unchecked.
                            input.addPropertyChangeListener("checked", "change", (PropertyChangeListener & Serializable) event -> {
                                String id = event.getSource().getAttribute("value");
                                Boolean checked = BooleanUtils.toBoolean(String.valueOf(event.getValue()));
                                checkValues.put(id, checked);
                            });
                            // The permission's type is resolved to PermissionType, with ALL as the
                            // default argument, and its translated text labels the checkbox.
                            PermissionType permissionType = EnumTypeUtil.getEnumType(PermissionType.class, dto.getPermissionType(), PermissionType.ALL);
                            labelParser.getElementByTemplateId("name").setText(permissionType.getTranslatedType());
                            boolean assigned = editMode && roleDTO.isAssigned(dto);
                            if (assigned) {
                                input.setAttribute("checked", true);
                            } else {
                                input.setAttribute("checked", false);
                            }
                            checkValues.put(dto.getId().toString(), assigned);

                            resourceParser.getElementByTemplateId("permission-items").appendChild(((Label) labelParser.getComponent()).getElement());
                        }
                        // Only the children of the template's first element's first child are
                        // appended, which unwraps the template's outer wrappers so the rows go
                        // straight into the table body.
                        tBody.appendChild(resourceParser.getContents()
                                .get(0).getChild(0).getChildren().toArray(Element[]::new));
                    }
                }
            }
        }
        return checkValues;
    }

    private void submit(RoleDTO roleDTO, Div roleDiv, boolean collapsePermissions, boolean editMode, TextField name, Checkbox allPermission, Map<String, Boolean> checkValues) {
        // Only entries whose value is true are kept; the keys are the id strings written by
        // initializePermissions, and Long.valueOf parses them back.
        List<Long> checkedPermissions = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : checkValues.entrySet()) {
            if (BooleanUtils.toBoolean(entry.getValue())) {
                checkedPermissions.add(Long.valueOf(entry.getKey()));
            }
        }
        ResponseData<RoleDTO> result;
        // An empty name produces a locally built field error keyed "name", so the service is not
        // called; a name made only of spaces passes this check.
        if (StringUtils.isEmpty(name.getValue())) {
            result = ResponseHelper.result(null, new ErrorDTO().withFieldError(Map.of("name", List.of(MessageSourceHelper.getMessage("RoleView_Error_NoName")))));
        } else if (editMode) {
            RoleUpdateForm form = new RoleUpdateForm().withId(roleDTO.getId()).withName(name.getValue())
                    .withAllPermission(allPermission.getValue()).withPermissions(checkedPermissions);
            result = adminSecurityManagerService.updateRole(form);
        } else {
            RoleCreateForm form = new RoleCreateForm().withName(name.getValue())
                    .withAllPermission(allPermission.getValue()).withPermissions(checkedPermissions);
            result = adminSecurityManagerService.createRole(form);
        }

        // Shows one error: for field errors, the first message of the first field in the map's
        // iteration order; otherwise the general message. The notification gets the error theme,
        // stretches across the top, and has its z-index set to 10000.
        if (result.isError()) {
            Notification error = null;
            if (MapUtils.isNotEmpty(result.getError().getFieldError())) {
                for (String field : result.getError().getFieldError().keySet()) {
                    error = Notification.show(result.getError().getFieldError().get(field).get(0));
                    break;
                }
            } else {
                error = Notification.show(result.getError().getMessage());
            }
            if (error != null) {
                error.addThemeVariants(NotificationVariant.LUMO_ERROR);
                error.getElement().getStyle().set("z-index", "10000");
                error.setPosition(Notification.Position.TOP_STRETCH);
            }
        } else {
            // After an update the whole page reloads to redraw the cards; after a create the
            // browser goes to the new role's detail route, using the id returned by the service.
            if (editMode) {
                UI.getCurrent().getPage().reload();
            } else {
                ComponentHelper.navigateTo("role/" + result.getData().getId());
            }
        }
    }
}
