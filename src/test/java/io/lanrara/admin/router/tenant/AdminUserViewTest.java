package io.lanrara.admin.router.tenant;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.server.VaadinSession;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.router.dashboard.DashBoardView;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;
import io.lanrara.tenant.security.domain.AdminUser;
import io.lanrara.tenant.security.service.AdminUserService;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * The admin user screen: two users created through the form, listed and searched, one edited with a new password and
 * its MFA secret reset, the other deleted; the edited one then signs in with the new password. The form refuses a
 * password the password rules refuse and a login name in use.
 */
class AdminUserViewTest extends AbstractUiTest {

    /** Opens the create form of the admin user screen and fills it in; returns the form after its submit. */
    static CreateForm create(String loginName, String email, String password) {
        UI.getCurrent().navigate("admin-user");
        ScreenDriver.loadedGrid();
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        TenantViewTest.fill(form, "loginName", loginName);
        TenantViewTest.fill(form, "firstName", loginName + " name");
        TenantViewTest.fill(form, "emailAddress", email);
        TenantViewTest.fill(form, "phone", "010-1234-5678");
        TenantViewTest.fill(form, "password", password);
        click(last("button-submit"));
        return form;
    }

    /** Signs in as another admin, as a new browser session does. */
    static void loginInNewSession(String loginName, String password) {
        VaadinSession.getCurrent().close();
        SecurityContextHolder.getContext().setAuthentication(new AnonymousAuthenticationToken("anonymous", "anonymousUser",
                List.of(new SimpleGrantedAuthority("ROLE_ANONYMOUS"))));
        ScreenDriver.login(loginName, password);
    }

    @Test
    void createSearchEditResetMfaDeleteAndSignIn() {
        ScreenDriver.login("admin", "admin1234!");
        AdminUserService users = context.getBean(AdminUserService.class);
        create("usr1kim", "usr1kim@example.com", "kimPass12!");
        create("usr1lee", "usr1lee@example.com", "leePass12!");
        ListGrid grid = ScreenDriver.filteredList("admin-user", "loginName", "usr1");
        assertEquals(List.of("usr1kim", "usr1lee"), column(grid, "loginName").stream().sorted().toList());
        assertEquals(List.of("usr1lee"), column(ScreenDriver.filteredList("admin-user", "loginName", "usr1lee"), "loginName"));

        // kim: a new phone number and password on the detail view
        AdminUser kim = users.findUserByLoginName("usr1kim");
        UI.getCurrent().navigate("admin-user/" + kim.getId());
        DetailView detail = LocatorJ._get(DetailView.class);
        TenantViewTest.fill(detail, "phone", "010-0000-1111");
        TenantViewTest.fill(detail, "password", "kimNew34!");
        TenantViewTest.save();
        assertTrue(users.passwordMatches(users.findUserById(kim.getId()), "kimNew34!"));
        assertEquals(List.of("usr1kim"), column(ScreenDriver.filteredList("admin-user", "phone", "0000-1111"), "loginName"));

        // the MFA secret kim registered is reset from the detail view's button
        users.setMfaSecret(kim.getId(), "JBSWY3DPEHPK3PXP");
        UI.getCurrent().navigate("admin-user/" + kim.getId());
        click(byText("AdminUser_MfaSecret_Reset", "vaadin-button"));
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
        assertNull(users.findUserById(kim.getId()).getMfaSecret());

        // lee deleted from the list
        String lee = users.findUserByLoginName("usr1lee").getId();
        grid = ScreenDriver.filteredList("admin-user", "loginName", "usr1");
        TenantViewTest.delete(grid, lee);
        assertEquals(List.of("usr1kim"), column(grid, "loginName"));
        assertNull(users.findUserById(lee));

        // kim signs in with the new password
        loginInNewSession("usr1kim", "kimNew34!");
        assertEquals(DashBoardView.class, currentView());
        assertEquals(kim.getId(), SecurityContextResolver.getAuthentication().getUserId());
    }

    @Test
    void theFormRefusesAWeakPasswordAndATakenLoginName() {
        ScreenDriver.login("admin", "admin1234!");
        AdminUserService users = context.getBean(AdminUserService.class);
        CreateForm form = create("usr1weak", "usr1weak@example.com", "weakpass");
        PasswordField password = LocatorJ._get(form, PasswordField.class, spec -> spec.withAttribute("propertyname", "password"));
        assertTrue(password.isInvalid());
        assertEquals("AdminUser_Password_ErrorMessage", password.getErrorMessage());
        assertNull(users.findUserByLoginName("usr1weak"));
        click(last("button-cancel"));

        create("usr1twin", "usr1twin@example.com", "twinPass12!");
        String first = users.findUserByLoginName("usr1twin").getId();
        create("usr1twin", "usr1twin2@example.com", "twinPass12!");
        assertTrue(last("alert-warning-description").getText().contains("usr1twin"));
        assertEquals(first, users.findUserByLoginName("usr1twin").getId());
        assertNull(users.findUserByEmailAddress("usr1twin2@example.com", null));
    }
}
