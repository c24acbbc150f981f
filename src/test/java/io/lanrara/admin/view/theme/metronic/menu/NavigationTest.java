/*
 * The test logs in through the LoginForm and reads the Navigation component's element tree into a
 * map. The map's keys are module keys, and each value is the sorted set of that module's link
 * names. The first test compares this map with the sections that SectionType declares. The third
 * compares it with a single read permission granted through a new role and user. Entries are
 * opened by firing a DOM click on the anchor's parent, and the active view location is then
 * checked for the expected path and query.
 */
package io.lanrara.admin.view.theme.metronic.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.ElementUtilsKt;
import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.dom.DomEvent;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.router.Location;

import elemental.json.Json;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.router.SectionGroup;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.security.LoginView;
import io.lanrara.admin.view.security.module.login.LoginForm;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.security.data.PermissionDTO;
import io.lanrara.stub.MemoryStore;
import io.lanrara.tenant.security.data.AdminUserCreateForm;
import io.lanrara.tenant.security.data.RoleCreateForm;
import io.lanrara.tenant.security.service.AdminSecurityManagerService;
import io.lanrara.tenant.security.service.AdminUserManageService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * The side menu lists the sections the admin's roles allow, one block per module, and a menu entry opens its route.
 */
class NavigationTest extends AbstractUiTest {

    /**
     * Goes to the "login" route and submits the form, so each test starts from a fresh login
     * screen.
     */
    private static void login(String loginName, String password) {
        UI.getCurrent().navigate("login");
        LoginForm form = LocatorJ._get(LoginForm.class);
        form.getLoginNameField().setValue(loginName);
        form.getPasswordField().setValue(password);
        form.getButtonLogin().click();
    }

    /**
     * Pre-order walk with the root first and then each child's subtree, skipping text nodes.
     * menu() relies on this document order, because a module header must be met before its links.
     */
    private static Stream<Element> descendants(Element root) {
        return Stream.concat(Stream.of(root), root.getChildren().filter(e -> !e.isTextNode()).flatMap(NavigationTest::descendants));
    }

    /** The module blocks of the menu (by the module's key) with the friendly names of their section links. */
    private static Map<String, TreeSet<String>> menu(Navigation navigation) {
        // The LinkedHashMap keeps modules in the order their headers appear.
        Map<String, TreeSet<String>> menu = new LinkedHashMap<>();
        List<Element> elements = descendants(navigation.getElement()).toList();
        // A link met before any header is filed under a null key.
        String module = null;
        for (Element element : elements) {
            if ("section_name".equals(element.getAttribute("template-id"))) {
                // A header's friendlyName is the module key, and every following link belongs to
                // that module until the next header.
                module = element.getAttribute("friendlyName");
            } else if ("a".equals(element.getTag()) && element.getClassList().contains("menu-link")) {
                // The TreeSet drops duplicate names and sorts them, so comparisons don't depend on
                // menu order.
                menu.computeIfAbsent(module, m -> new TreeSet<>()).add(element.getAttribute("friendlyName"));
            }
        }
        return menu;
    }

    /**
     * Returns the first anchor with that friendlyName, or fails the test with the missing name.
     */
    private static Element link(Navigation navigation, String friendlyName) {
        return descendants(navigation.getElement())
                .filter(e -> "a".equals(e.getTag()) && friendlyName.equals(e.getAttribute("friendlyName")))
                .findFirst().orElseThrow(() -> new AssertionError("no menu entry " + friendlyName));
    }

    @Test
    void theFirstAdminSeesEverySectionByModuleAndAnEntryOpensItsRoute() {
        login("admin", "admin1234!");
        Navigation navigation = LocatorJ._get(Navigation.class);
        Map<String, TreeSet<String>> menu = menu(navigation);

        Map<String, TreeSet<String>> expected = new LinkedHashMap<>();
        for (List<SectionGroup> groups : SectionType.getAssociatedSectionTypes().values()) {
            for (SectionGroup group : groups) {
                SectionType type = group.getSectionType();
                // Only active types without subtypes are expected here; types with subtypes are
                // left out of this check.
                if (type.isActive() && (type.getSubTypes() == null || type.getSubTypes().isEmpty())) {
                    expected.computeIfAbsent(type.getModule().getModuleKey(), m -> new TreeSet<>()).add(type.getSectionKey());
                }
            }
        }
        // containsAll, not equality, so the menu may hold more entries than expected. A module
        // with no links counts as an empty set and fails if anything is expected for it.
        expected.forEach((module, sections) -> assertTrue(menu.getOrDefault(module, new TreeSet<>()).containsAll(sections),
                () -> module + ": " + menu.get(module) + " lacks some of " + sections));
        assertTrue(menu.get(SectionType.STOP_WORD.getModule().getModuleKey()).contains("Section_StopWord"));

        Element entry = link(navigation, "Section_StopWord");
        // The click event is fired on the anchor's parent element, not on the anchor itself.
        ElementUtilsKt._fireDomEvent(entry.getParent(), new DomEvent(entry.getParent(), "click", Json.createObject()));
        // The route path has no leading slash.
        assertEquals("stop-word", UI.getCurrent().getInternals().getActiveViewLocation().getPath());
        assertTrue(currentView() != LoginView.class);
    }

    @Test
    void aSubTypeEntryOpensItsSectionWithTheSubTypeQuery() {
        login("admin", "admin1234!");
        Navigation navigation = LocatorJ._get(Navigation.class);
        // get(0) throws if no credit type is user-assignable.
        CreditType creditType = CreditType.getUserAssignableCreditTypes().get(0);
        // A subtype entry is named "Section_" plus the section type, "_", and the credit type.
        Element entry = link(navigation, "Section_" + SectionType.CREDIT.getType() + "_" + creditType.getType());
        ElementUtilsKt._fireDomEvent(entry.getParent(), new DomEvent(entry.getParent(), "click", Json.createObject()));
        Location location = UI.getCurrent().getInternals().getActiveViewLocation();
        assertEquals(SectionType.CREDIT.getUrl(), location.getPath());
        // The subtype reaches the section as the sectionSubType query parameter, with one value.
        assertEquals(List.of(creditType.getType()), location.getQueryParameters().getParameters().get("sectionSubType"));
    }

    @Test
    void anAdminWithOneSectionsRoleSeesOnlyThatSection() {
        MemoryStore store = context.getBean(MemoryStore.class);
        // The permission is found case-insensitively by name, formed as the stop-word URL plus
        // "_READ"; get(0) throws if it is absent.
        PermissionDTO readStopWords = store.list(PermissionDTO.class,
                p -> p.getName().equalsIgnoreCase(SectionType.STOP_WORD.getUrl() + "_READ"), null).get(0);
        RoleCreateForm role = new RoleCreateForm();
        role.setName("stop-word readers");
        // With allPermission false, the role grants only the listed permission.
        role.setAllPermission(false);
        role.setPermissions(List.of(readStopWords.getId()));
        Long roleId = context.getBean(AdminSecurityManagerService.class).createRole(role).getData().getId();

        AdminUserCreateForm user = new AdminUserCreateForm();
        user.setTenantAlias("lanrara");
        user.setLoginName("reader");
        user.setEmailAddress("reader@example.com");
        user.setPassword("reader1234!");
        AdminUserManageService users = context.getBean(AdminUserManageService.class);
        String userId = users.createUser(user).getData().getId();
        users.addRole(userId, roleId);

        login("reader", "reader1234!");
        Map<String, TreeSet<String>> menu = menu(LocatorJ._get(Navigation.class));
        // Exact equality here: the reader sees one module with only the stop-word entry.
        assertEquals(Map.of(SectionType.STOP_WORD.getModule().getModuleKey(), new TreeSet<>(List.of("Section_StopWord"))), menu);
    }
}
