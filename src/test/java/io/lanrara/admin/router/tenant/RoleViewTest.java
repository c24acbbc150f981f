/*
 * Creates a role on the role screen, gives it to a new admin user, and checks that user's menu in
 * a fresh session. `tick` maps a permission name to its id through the in-memory store and ticks
 * the matching checkbox on the role form. The saved role's permissions are checked through the
 * security service. The role is then added from the user's authority tab, and only the sections
 * those permissions cover must appear in the user's navigation. The steps must run in this order,
 * since each uses the role or user made before it.
 */
package io.lanrara.admin.router.tenant;

import static io.lanrara.admin.ScreenDriver.byTemplateId;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.admin.view.theme.metronic.menu.Navigation;
import io.lanrara.common.security.data.PermissionDTO;
import io.lanrara.common.security.data.RoleDTO;
import io.lanrara.stub.MemoryStore;
import io.lanrara.tenant.security.service.AdminSecurityManagerService;
import io.lanrara.tenant.security.service.AdminUserService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Roles and permissions: the role list shows the first admin's role; a role with the permissions of two sections is
 * added, given to an admin user from the user's role list, and the user's menu then shows only those sections.
 */
class RoleViewTest extends AbstractUiTest {

    /**
     * Permission names are looked up in `MemoryStore`, because the form's checkboxes carry ids as
     * values; `get(0)` throws if no permission has the name.
     */
    private static void tick(String permissionName, MemoryStore store) {
        String id = String.valueOf(store.list(PermissionDTO.class, p -> p.getName().equals(permissionName), null).get(0).getId());
        // Fails with `NoSuchElementException` if the form renders no checkbox for that id.
        Element checkbox = byTemplateId("checkbox").stream().filter(e -> id.equals(e.getAttribute("value"))).findFirst().orElseThrow();
        checkbox.setProperty("checked", true);
    }

    @Test
    void addRoleGiveItToAUserWhoseMenuShowsItsSections() {
        ScreenDriver.login("admin", "admin1234!");
        MemoryStore store = context.getBean(MemoryStore.class);
        UI.getCurrent().navigate("role");
        // Before anything is added, the list must already show the first admin's role.
        assertTrue(byTemplateId("role_list_name").stream().map(Element::getText).toList().contains("ROLE_ADMIN"));

        // a role with reading stop words and everything on contracts
        click(last("button_add"));
        // The dialog must hold exactly one `TextField`, the role name, or `_get` throws.
        LocatorJ._get(LocatorJ._get(Dialog.class), TextField.class).setValue("rol1 editors");
        // The section URL, upper-cased and with a suffix, gives the permission name, e.g.
        // "stop-word" becomes "STOP-WORD_READ" and the contract section becomes
        // "CONTRACT-MANAGEMENT_ALL".
        tick(SectionType.STOP_WORD.getUrl().toUpperCase() + "_READ", store);
        tick(SectionType.CONTRACT.getUrl().toUpperCase() + "_ALL", store);
        click(last("button_submit"));
        // Looked up by name in the store so its generated id can be used below.
        RoleDTO role = store.list(RoleDTO.class, r -> "rol1 editors".equals(r.getName()), null).get(0);
        assertEquals("role/" + role.getId(), UI.getCurrent().getInternals().getActiveViewLocation().getPath());
        // Sorted so that the order in which the service returns permissions doesn't matter.
        assertEquals(List.of("CONTRACT-MANAGEMENT_ALL", "STOP-WORD_READ"),
                context.getBean(AdminSecurityManagerService.class).findRole(role.getId()).getData().getPermissions().stream()
                        .map(PermissionDTO::getName).sorted().collect(Collectors.toList()));

        // given to a new admin user from the user's role list (picked from the roles offered)
        AdminUserViewTest.create("rol1editor", "rol1editor@example.com", "editPass12!");
        // The id generated for the new user is needed to open its detail route.
        String userId = context.getBean(AdminUserService.class).findUserByLoginName("rol1editor").getId();
        UI.getCurrent().navigate("admin-user/" + userId);
        click(ScreenDriver.byText("Tab_Authority", "a"));
        // The detail view can hold several grids; the roles grid is the one whose subtree holds an
        // element with template id "table_roles".
        ListGrid roles = LocatorJ._find(LocatorJ._get(DetailView.class), ListGrid.class).stream()
                .filter(grid -> ScreenDriver.tree(grid.getElement()).anyMatch(e -> "table_roles".equals(e.getAttribute("template-id")))).findFirst().orElseThrow();
        roles.getSubCollectionAddButton().click();
        ListGrid offered = LocatorJ._get(LocatorJ._get(Dialog.class), ListGrid.class);
        // In the dialog of roles offered, clicks the element whose row-id is the new role's id.
        click(ScreenDriver.tree(offered.getElement()).filter(e -> String.valueOf(role.getId()).equals(e.getAttribute("row-id"))).findFirst().orElseThrow());
        // Right after the pick, the user's role list holds this role only.
        assertEquals(List.of(String.valueOf(role.getId())), List.copyOf(rows(roles).keySet()));

        // the user's menu, in a new session
        AdminUserViewTest.loginInNewSession("rol1editor", "editPass12!");
        // Menu entries are the friendlyName attributes of the navigation's "menu-link" anchors,
        // sorted for a stable comparison.
        List<String> entries = ScreenDriver.tree(LocatorJ._get(Navigation.class).getElement())
                .filter(e -> "a".equals(e.getTag()) && e.getClassList().contains("menu-link")).map(e -> e.getAttribute("friendlyName")).sorted().toList();
        assertEquals(List.of("Section_Contract", "Section_StopWord"), entries);
    }
}
