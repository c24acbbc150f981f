/*
 * Registers, for every UI Vaadin creates, a guard that runs before each navigation and reroutes
 * users who are not logged in to the login route. Only the login and forgot-password routes stay
 * open.
 */
package io.lanrara.admin.configuration.vaadin;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterListener;
import com.vaadin.flow.server.ServiceInitEvent;
import com.vaadin.flow.server.UIInitListener;
import com.vaadin.flow.server.VaadinServiceInitListener;

import io.lanrara.admin.view.security.ForgotPasswordView;

import java.io.Serializable;

import org.springframework.stereotype.Component;

@SuppressWarnings("unused")
@Component
public class ConfiguredUIServiceInitListener implements VaadinServiceInitListener {

    static final String LOGIN_URL = "login";

    @Override
    public void serviceInit(ServiceInitEvent serviceInitEvent) {
        // The intersection casts make both lambdas Serializable, so they can be serialized along
        // with the UI that holds them.
        serviceInitEvent.getSource().addUIInitListener((UIInitListener & Serializable) uiEvent -> {
            UI ui = uiEvent.getUI();
            ui.addBeforeEnterListener((BeforeEnterListener & Serializable) this::beforeEnter);
        });
    }

    private void beforeEnter(BeforeEnterEvent event) {
        // Only the first path segment is compared, so for a location such as users/5 the route
        // checked is users.
        String route = event.getLocation().getFirstSegment();
        if (!LOGIN_URL.equals(route) && !ForgotPasswordView.ROUTE.equals(route) && !SecurityUtils.isUserLoggedIn()) {
            event.rerouteTo(LOGIN_URL);
        }
    }
}
