/*
 * Checks the login screen: routes redirect to it until login succeeds, and bad input keeps the
 * user there with an error. `byTemplateId` searches an element tree for a template id, and
 * `loginErrorShown` uses it to read whether the login error is visible. `login` fills and submits
 * the form. Both helpers are package-visible and reused by the other security tests.
 */
package io.lanrara.admin.view.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.router.dashboard.DashBoardView;

import java.util.Optional;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * The login screen: every route asks for login first; the first admin of the settings gets in, wrong input stays.
 */
class LoginTest extends AbstractUiTest {

    /**
     * Depth-first search that tests the root before its children and returns the first element
     * with the template id, or empty if none has it.
     */
    static Optional<Element> byTemplateId(Element root, String templateId) {
        return Stream.concat(Stream.of(root), root.getChildren().flatMap(c -> byTemplateId(c, templateId).stream()))
                .filter(e -> templateId.equals(e.getAttribute("template-id"))).findFirst();
    }

    /**
     * Acts on the login view that is showing; `_get` throws if none, or more than one, is showing.
     */
    static LoginView login(String loginName, String password) {
        LoginView view = LocatorJ._get(LoginView.class);
        view.loginNameField.setValue(loginName);
        view.passwordField.setValue(password);
        view.buttonLogin.click();
        return view;
    }

    static boolean loginErrorShown(LoginView view) {
        // Visible means the element lacks "d-none"; it throws if the error element isn't rendered
        // at all.
        return !byTemplateId(view.getElement(), "error_login_submit").orElseThrow().getClassList().contains("d-none");
    }

    @Test
    void routesAskForLoginUntilTheAdminLogsIn() {
        // Both the root route and a list route show the login view before login.
        UI.getCurrent().navigate("");
        assertEquals(LoginView.class, currentView());
        UI.getCurrent().navigate("stop-word");
        assertEquals(LoginView.class, currentView());

        login("admin", "admin1234!");
        assertEquals(DashBoardView.class, currentView());
    }

    @Test
    void wrongPasswordAndEmptyNameStayOnTheLoginScreen() {
        UI.getCurrent().navigate("login");
        LoginView view = login("admin", "wrong-password");
        assertTrue(loginErrorShown(view));
        assertEquals(LoginView.class, currentView());

        // Clears the first error, so the next check shows the error again only because of the
        // empty name.
        view.loginForm.resetError();
        assertFalse(loginErrorShown(view));
        login("", "admin1234!");
        assertTrue(loginErrorShown(view));
        assertEquals(LoginView.class, currentView());
    }
}
