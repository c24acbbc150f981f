package io.lanrara.admin.view.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.server.VaadinSession;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.router.dashboard.DashBoardView;
import io.lanrara.common.util.RequestUtil;

import jakarta.servlet.Filter;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Log out: the logout route loads /logout, which ends the session and redirects to the login screen; after that
 * every protected route asks for login again.
 */
class LogoutTest extends AbstractUiTest {

    @Test
    void logoutEndsTheSessionAndRoutesAskForLoginAgain() throws Exception {
        UI.getCurrent().navigate("login");
        LoginTest.login("admin", "admin1234!");
        assertEquals(DashBoardView.class, currentView());
        Object sessionToken = RequestUtil.getSessionAttribute("SESSION_TOKEN");

        // the route has the browser load /logout
        UI.getCurrent().navigate("logout");
        assertTrue(UI.getCurrent().getInternals().dumpPendingJavaScriptInvocations().stream()
                .anyMatch(js -> js.getInvocation().getExpression().contains("location.href='/logout'")));

        // /logout (the security filter chain) invalidates the HTTP session and redirects to the login screen
        MockMvc mvc = MockMvcBuilders.webAppContextSetup((WebApplicationContext) context)
                .addFilters(context.getBean("springSecurityFilterChain", Filter.class)).build();
        MockHttpSession session = new MockHttpSession();
        session.setAttribute("SESSION_TOKEN", sessionToken);
        mvc.perform(get("/logout").session(session)).andExpect(redirectedUrl("/login"));
        assertTrue(session.isInvalid());

        // the invalidated session takes the Vaadin session with it; the browser comes back with a new one
        VaadinSession.getCurrent().close();
        UI.getCurrent().navigate("login");
        assertEquals(LoginView.class, currentView());
        UI.getCurrent().navigate("stop-word");
        assertEquals(LoginView.class, currentView());
        UI.getCurrent().navigate("");
        assertEquals(LoginView.class, currentView());
    }
}
