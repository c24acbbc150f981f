/*
 * Covers the two ways of recovering an account from the login screen. `request` opens the login
 * view's request pane and submits a name or address, clicking through DOM events.
 * `requestErrorShown` reads whether the request error is visible. `findRequests` counts the
 * admin's one-time password records of the find type in `MemoryStore`. The counts are compared
 * with a baseline taken first, so records left by other tests don't matter. The second test fires
 * the forgot-password event on the overlay and checks that it leads back to sign-in.
 */
package io.lanrara.admin.view.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.ElementUtilsKt;
import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.login.AbstractLogin;
import com.vaadin.flow.component.login.LoginOverlay;
import com.vaadin.flow.dom.DomEvent;
import com.vaadin.flow.dom.Element;

import elemental.json.Json;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.router.dashboard.DashBoardView;
import io.lanrara.security.otp.data.OnetimePasswordDTO;
import io.lanrara.security.otp.service.type.OnetimePasswordType;
import io.lanrara.stub.MemoryStore;
import io.lanrara.tenant.security.domain.AdminUser;
import io.lanrara.tenant.security.service.AdminUserServiceHelper;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Find id or password: the login form's request view takes a login name or e-mail address; a known one gets a
 * one-time password (recorded by the event service), an unknown one shows the form's error.
 */
class FindIdPasswordTest extends AbstractUiTest {

    /**
     * Fires a "click" DOM event with empty event data directly on the element, so listeners bound
     * on the element itself run.
     */
    private static void click(Element element) {
        ElementUtilsKt._fireDomEvent(element, new DomEvent(element, "click", Json.createObject()));
    }

    /** Opens the request view of the login form and submits the text. */
    static LoginView request(String text) {
        LoginView view = LocatorJ._get(LoginView.class);
        // The request field and button only work once the request pane is opened by this link.
        click(view.buttonLinkRequest);
        view.requestField.setValue(text);
        click(view.buttonRequest);
        return view;
    }

    private static boolean requestErrorShown(LoginView view) {
        // The error is visible unless the element carries the "d-none" class; `orElseThrow` fails
        // if the template has no such element.
        return !LoginTest.byTemplateId(view.getElement(), "error_request_submit").orElseThrow().getClassList().contains("d-none");
    }

    private List<OnetimePasswordDTO> findRequests(String userId) {
        // Only records of the find type for this user are counted, so other one-time passwords
        // don't change the count.
        return context.getBean(MemoryStore.class).list(OnetimePasswordDTO.class,
                otp -> userId.equals(otp.getUserId()) && otp.getOnetimePasswordType() == OnetimePasswordType.FIND_ADMIN, null);
    }

    @Test
    void knownNameOrEmailGetsAOneTimePasswordAndAnUnknownOneTheError() {
        AdminUser admin = AdminUserServiceHelper.findUserByLoginName("admin", null);
        // Baseline count, so records already in the shared store don't affect the checks below.
        int before = findRequests(admin.getId()).size();
        UI.getCurrent().navigate("login");

        LoginView view = request("admin");
        assertFalse(requestErrorShown(view));
        assertEquals(before + 1, findRequests(admin.getId()).size());
        // `_get` requires exactly one dialog; closing it means the next request starts with none
        // open.
        Dialog dialog = LocatorJ._get(Dialog.class);
        assertTrue(dialog.isOpened());
        dialog.close();

        request("admin@example.com");
        assertFalse(requestErrorShown(view));
        // The e-mail address resolves to the same admin, so one more record is added.
        assertEquals(before + 2, findRequests(admin.getId()).size());
        // Closes whatever dialogs the request opened, if any.
        LocatorJ._find(Dialog.class).forEach(Dialog::close);

        request("nobody@example.com");
        assertTrue(requestErrorShown(view));
        // An unknown address adds no record, shows the error and stays on the login view.
        assertEquals(before + 2, findRequests(admin.getId()).size());
        assertEquals(LoginView.class, currentView());
    }

    @Test
    void theForgotPasswordScreenLinksBackToSignIn() {
        UI.getCurrent().navigate(ForgotPasswordView.ROUTE);
        LoginOverlay overlay = LocatorJ._get(LoginOverlay.class);
        // Fires the overlay's forgot-password event as if its link were clicked.
        ComponentUtil.fireEvent(overlay, new AbstractLogin.ForgotPasswordEvent(overlay, true));
        assertEquals(LoginView.class, currentView());

        // Logging in works from the screen that the event led to.
        LoginTest.login("admin", "admin1234!");
        assertEquals(DashBoardView.class, currentView());
        assertTrue(LocatorJ._find(LoginView.class).isEmpty());
    }
}
