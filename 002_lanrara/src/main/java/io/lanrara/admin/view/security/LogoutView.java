/*
 * Maps the "logout" route inside AppLayout and, as soon as it is built, has the browser load
 * /logout as a full page request.
 */
package io.lanrara.admin.view.security;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.applayout.AppLayout;
import com.vaadin.flow.router.Route;

@Tag("sa-login-view")
@Route(value = "logout", layout = AppLayout.class)
public class LogoutView extends Component {

    public LogoutView() {
        // Runs in the constructor, so reaching the route triggers the redirect at once.
        UI.getCurrent().getPage().executeJs("location.href='/logout';");
    }
}
