/*
 * Drives the group admin screens from start to finish. It covers creation through a two-step
 * create form, refusal of an empty name and of an alias in use, searching, editing, status
 * switches with their history dialogs, grades and join fields, the member tab, and deletion.
 * groupCategories must run before any group is made through the form: the second step's
 * categoryType field and the list's category column use the tenant's custom option. It creates
 * that option only when it is missing. startGroup fills only the first step, so validation checks
 * can stop there, and createGroup carries on from it to the submit. Some records are made directly
 * through GroupClientService and CustomerClientService so that the screens can be checked against
 * them.
 */
package io.lanrara.admin.router.cms.group;

import static io.lanrara.admin.EntityFormInput.fill;
import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.EntityFormInput;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.service.entity.EntityMetadataCacheService;
import io.lanrara.admin.view.service.entity.cms.group.GroupEntityService;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.group.data.GroupCreateRequest;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.cms.group.data.GroupGradeCreateRequest;
import io.lanrara.cms.group.data.GroupGradeSearchForm;
import io.lanrara.cms.group.data.GroupJoinFieldCreateRequest;
import io.lanrara.cms.group.data.MemberCreateRequest;
import io.lanrara.common.jpa.domain.embedded.Name;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.customer.data.AdminCustomerCreateForm;
import io.lanrara.endpoint.cms.GroupClientService;
import io.lanrara.endpoint.customer.CustomerClientService;
import io.lanrara.tenant.management.data.CustomOptionCreateForm;
import io.lanrara.tenant.management.service.CustomOptionManageService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;

/**
 * The group screen: groups made on the create form (their owner becomes the first member), an empty name refused,
 * searched by name, edited, rejected and approved, switched inactive and active (each with its history), a grade added
 * on the detail view, whose member tab shows the members with their profiles; a group deleted from the list.
 */
class GroupViewTest extends AbstractUiTest {

    /**
     * The tenant's group categories, made once as an admin does on the custom option screen (which then refreshes the
     * screens offering them): the group form offers them and the list names each group's category by them (a tenant
     * without the option has no group list).
     */
    static void groupCategories(ApplicationContext context) {
        CustomOptionManageService options = context.getBean(CustomOptionManageService.class);
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        // The check keeps repeated calls for the same tenant, from several tests, from creating
        // the option twice.
        if (options.findOption(tenantAlias, GroupEntityService.GROUP_CATEGORY_TYPE_KEY).isEmpty()) {
            CustomOptionCreateForm form = new CustomOptionCreateForm();
            form.setTenantAlias(tenantAlias);
            form.setAlias(GroupEntityService.GROUP_CATEGORY_TYPE_KEY);
            form.setName("Group categories");
            // A single category: key OUTDOOR with label Outdoor. The list later shows the label,
            // not the key.
            form.setValues(new LinkedHashMap<>(Map.of("OUTDOOR", "Outdoor")));
            options.create(form);
            // Clears the cached metadata for this option target, so screens built after this see
            // the new option.
            EntityMetadataCacheService.clearCustomOptionTarget(GroupEntityService.GROUP_CATEGORY_TYPE_KEY);
        }
    }

    /** Fills the first step of the group create form (name, alias, owner's login name and nickname). */
    static CreateForm startGroup(String name, String alias, String nickname) {
        UI.getCurrent().navigate("group");
        ScreenDriver.loadedGrid();
        CreateForm form = EntityFormInput.openCreateForm();
        fill(form, "name", name);
        fill(form, "alias", alias);
        // loginName admin matches the account the tests log in with, which becomes the owner and
        // first member.
        fill(form, "loginName", "admin");
        fill(form, "nickname", nickname);
        return form;
    }

    /**
     * Finishes a form begun by startGroup. next moves to the second step, where the category,
     * description and admin-menu flag are filled, and then the form is submitted. The OUTDOOR
     * category requires groupCategories to have run first.
     */
    static void createGroup(String name, String alias, String nickname, boolean adminMenu) {
        CreateForm form = startGroup(name, alias, nickname);
        EntityFormInput.next();
        fill(form, "categoryType", "OUTDOOR");
        fill(form, "description", name + " meets weekly");
        fill(form, "showAdminMenu", String.valueOf(adminMenu));
        EntityFormInput.submit();
    }

    @Test
    void createSearchEditApproveSwitchGradeMembersAndDelete() {
        ScreenDriver.login("admin", "admin1234!");
        groupCategories(context);
        GroupClientService groups = context.getBean(GroupClientService.class);
        createGroup("gv1 Alpha", "gv1-alpha", "gv1 boss", false);
        // After submission the path is the new group's detail route, keyed by its alias.
        assertEquals("group/gv1-alpha", EntityFormInput.path());
        createGroup("gv1 Beta", "gv1-beta", "gv1 chief", false);
        GroupDTO alpha = groups.findGroup("gv1-alpha").getData();
        // Looking up the member with the group's userId gives login name admin, which shows the
        // owner joined as a member.
        assertEquals(List.of("gv1 Alpha meets weekly", "admin"), List.of(alpha.getDescription(),
                groups.findGroupMemberByUserId("gv1-alpha", alpha.getUserId()).getData().getLoginName()));

        // an empty name is refused on the first step
        CreateForm nameless = startGroup("", "gv1-gamma", "gv1 none");
        // next with an empty name keeps the form on step one and marks the name field invalid. The
        // form is then cancelled so that it does not stay open during later steps.
        EntityFormInput.next();
        assertTrue(LocatorJ._get(nameless, TextField.class, spec -> spec.withAttribute("propertyname", "name")).isInvalid());
        click(last("button-cancel"));

        // listed with the owner's nickname, searched by name
        ListGrid grid = ScreenDriver.filteredList("group", "name", "gv1 ");
        // The gv1 prefix filter leaves both groups, Beta before Alpha, which is the reverse of
        // creation order. Each row shows its owner's nickname.
        assertEquals(List.of("gv1 Beta", "gv1 Alpha"), column(grid, "name"));
        assertEquals(List.of("gv1 chief", "gv1 boss"), column(grid, "nickname"));
        // The category column shows the option's label, Outdoor, not the key OUTDOOR.
        assertEquals(List.of("Outdoor", "Outdoor"), column(grid, "categoryType"));
        grid = ScreenDriver.filteredList("group", "name", "gv1 Alpha");
        // A filter on the full name leaves one row, and that row is keyed by the alias rather than
        // by a numeric id.
        assertEquals(List.of("gv1-alpha"), List.copyOf(rows(grid).keySet()));

        // edited and saved; rejected and approved, switched inactive and active, with their histories
        UI.getCurrent().navigate("group/gv1-alpha");
        fill(LocatorJ._get(DetailView.class), "description", "gv1 Alpha walks on Sundays");
        click(byText("Entity_Button_SAVE", "a", "vaadin-button"));
        assertEquals("gv1 Alpha walks on Sundays", groups.findGroup("gv1-alpha").getData().getDescription());
        // After each switch the state is read back through GroupClientService: reject clears
        // approved and inactive clears active.
        ScreenDriver.switchStatus("Entity_Reject_Button", "gv1 not yet", "");
        assertFalse(groups.findGroup("gv1-alpha").getData().getApproved());
        ScreenDriver.switchStatus("Entity_Approve_Button", "gv1 fine", "");
        ScreenDriver.switchStatus("Entity_InActive_Button", "gv1 paused", "");
        assertFalse(groups.findGroup("gv1-alpha").getData().isActive());
        ScreenDriver.switchStatus("Entity_Active_Button", "gv1 back", "");
        GroupDTO switched = groups.findGroup("gv1-alpha").getData();
        // After approve and active, both flags are true again.
        assertTrue(switched.getApproved() && switched.isActive());
        // Each history holds two entries, reject then approve and inactive then active. The dialog
        // is closed before the next button is clicked, because LocatorJ._get expects exactly one
        // Dialog.
        for (String history : List.of("Entity_Approved_List", "Entity_Active_List")) {
            click(byText(history, "a", "vaadin-button"));
            assertEquals(2, rows(LocatorJ._get(LocatorJ._get(Dialog.class), ListGrid.class)).size());
            LocatorJ._get(Dialog.class).close();
        }

        // a grade added on the authority tab; the owner on the member tab
        click(byText("Tab_Authority", "a"));
        // The add button of the groupGrades sub-collection opens a create form for a new grade.
        LocatorJ._get(DetailView.class).getSubCollections().get("groupGrades").getSubCollectionAddButton().click();
        fill(LocatorJ._get(CreateForm.class), "name", "gv1 Summit");
        fill(LocatorJ._get(CreateForm.class), "restrictAmount", "30");
        click(last("button-submit"));
        // The group has exactly this one grade, checked by name through searchGroupGrades.
        assertEquals(List.of("gv1 Summit"), groups.searchGroupGrades("gv1-alpha", new GroupGradeSearchForm()).getList().stream().map(g -> g.getName()).toList());
        AdminCustomerCreateForm signUp = new AdminCustomerCreateForm();
        signUp.setLoginName("gv1-hiker");
        signUp.setName(new Name().withFirstName("gv1 Hiker"));
        signUp.setEmailAddress("gv1-hiker@example.com");
        // A customer is created through the admin customer service, and its returned id is used to
        // add it as a member.
        String hiker = context.getBean(CustomerClientService.class).createCustomerByAdmin(signUp).getData();
        groups.createGroupMember("gv1-alpha", new MemberCreateRequest().withUserId(hiker).withNickname("gv1 walker"));
        click(byText("Tab_Member", "a"));
        // Cells 1 and 2 of each member row hold the nickname and the login name. The added member
        // is listed before the owner.
        assertEquals(List.of(List.of("gv1 walker", "gv1-hiker"), List.of("gv1 boss", "admin")), rows(LocatorJ._get(DetailView.class).getSubCollections().get("groupMembers")).values()
                .stream().map(cells -> cells.subList(1, 3)).toList());

        // deleted from the list: the group is closed
        grid = ScreenDriver.filteredList("group", "name", "gv1 ");
        // Deleting from the list closes the group rather than removing it: findGroup still returns
        // it with isClosed true, while the list drops it.
        EntityFormInput.delete(grid, "gv1-beta");
        assertEquals(List.of("gv1-alpha"), List.copyOf(rows(grid).keySet()));
        assertTrue(groups.findGroup("gv1-beta").getData().isClosed());
    }

    /** Opens the edit form of the row of the group's sub-collection grid. */
    static void edit(ListGrid grid, Long id) {
        // The edit control of a row is the element whose directEdit is true and whose recordId
        // matches the id. orElseThrow fails the test if no such element is found.
        click(ScreenDriver.tree(grid.getElement()).filter(e -> "true".equals(e.getAttribute("directEdit")) && String.valueOf(id).equals(e.getAttribute("recordId")))
                .findFirst().orElseThrow());
    }

    @Test
    void aGradeWithoutRestrictAmountSavesAndAJoinFieldWithoutTypeOpens() {
        ScreenDriver.login("admin", "admin1234!");
        groupCategories(context);
        GroupClientService groups = context.getBean(GroupClientService.class);
        groups.createGroup(new GroupCreateRequest().withAlias("gv3-club").withName("gv3 Club"));
        // as the back end may hold them: a grade with no restrict amount, a join field with no field type
        Long grade = groups.addGroupGrade("gv3-club", new GroupGradeCreateRequest().withName("gv3 Gold")).getData().getId();
        Long joinField = groups.addGroupJoinField("gv3-club", new GroupJoinFieldCreateRequest().withName("gv3 Age").withPropertyName("age")
                .withFieldOrder(5)).getData().getId();

        UI.getCurrent().navigate("group/gv3-club");
        click(byText("Tab_Authority", "a"));
        edit(LocatorJ._get(DetailView.class).getSubCollections().get("groupGrades"), grade);
        fill(LocatorJ._get(CreateForm.class), "name", "gv3 Platinum");
        click(last("button_submit"));
        // Editing the grade with no restrict amount still saves the new name.
        assertEquals("gv3 Platinum", groups.findGroupGrade("gv3-club", grade).getData().getName());

        // Returns to the group's detail view before switching to the join field tab.
        UI.getCurrent().navigate("group/gv3-club");
        click(byText("Tab_GroupJoinField", "a"));
        edit(LocatorJ._get(DetailView.class).getSubCollections().get("groupJoinFields"), joinField);
        // The edit form of the join field opens with its stored name even though it has no field
        // type.
        assertEquals("gv3 Age", EntityFormInput.value(LocatorJ._get(CreateForm.class), "name"));
    }

    @Test
    void anAliasInUseIsRefusedButOneItBeginsIsNot() {
        ScreenDriver.login("admin", "admin1234!");
        groupCategories(context);
        createGroup("gv2 Alpha", "gv2-alpha", "gv2 boss", false);
        // gv2-alpha is already in use, so step one marks the alias invalid once next is pressed.
        CreateForm taken = startGroup("gv2 Again", "gv2-alpha", "gv2 boss");
        EntityFormInput.next();
        assertTrue(LocatorJ._get(taken, TextField.class, spec -> spec.withAttribute("propertyname", "alias")).isInvalid());
        click(last("button-cancel"));
        // gv2-alp is the start of gv2-alpha yet is accepted, so the check compares whole aliases.
        createGroup("gv2 Alp", "gv2-alp", "gv2 boss", false);
        assertEquals("group/gv2-alp", EntityFormInput.path());
    }
}
