/*
 * Vaadin route that reuses a LoginOverlay as a password-recovery form. Script hides the password
 * field, and the submitted text is looked up through AdminUserServiceHelper, first as a username
 * and then as an email address. A match shows a ten-second notification, while no match or a
 * thrown exception puts the overlay into its error state. The relabelled forgot-password link
 * returns to LoginView, and beforeEnter also sets the error state when the URL carries an "error"
 * query parameter.
 */
package io.lanrara.admin.view.security;

import com.vaadin.flow.component.Composite;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.applayout.AppLayout;
import com.vaadin.flow.component.login.LoginForm;
import com.vaadin.flow.component.login.LoginI18n;
import com.vaadin.flow.component.login.LoginOverlay;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import io.lanrara.tenant.security.domain.AdminUser;
import io.lanrara.tenant.security.service.AdminUserServiceHelper;

import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Forgot password view
 */
@Route(value = ForgotPasswordView.ROUTE, layout = AppLayout.class)
@PageTitle("Forgot password")
public class ForgotPasswordView extends Composite<LoginOverlay> implements BeforeEnterObserver {

    public static final String ROUTE = "forgotPassword";

    private LoginForm login = new LoginForm();

    public ForgotPasswordView() {

        // Composite creates the LoginOverlay itself, and opening it at once makes the overlay the
        // whole visible view.
        LoginOverlay loginOverlay = getContent();
        loginOverlay.setOpened(true);
        loginOverlay.setTitle("Welcome");
        loginOverlay.setDescription("Lanrara Admin Control Panel with micro-service");
        // The texts from getLoginI18N relabel the submit button as a recovery action and the
        // forgot-password link as a sign-in link.
        loginOverlay.setI18n(getLoginI18N());

        // hide the password field and turn off username autocomplete
        UI.getCurrent().getPage().executeJs("document.getElementById('vaadinLoginPassword').style.visibility = 'hidden';document.getElementById('vaadinLoginUsername').setAttribute('autocomplete', 'off');");

        loginOverlay.addLoginListener(event -> {
            String username = event.getUsername();
            try {
                AdminUser adminUser;
                // The null second argument is passed unchanged to the helper; a non-null result
                // means the entered text is an admin username.
                adminUser = AdminUserServiceHelper.findUserByUsername(username, null);
                if (adminUser != null) {
                    // username 이 Admin User 일 경우
                    Notification.show("등록된 이메일로 로그인 정보가 발송됐습니다. 이메일을 확인하고 다시 로그인해 주세요."
                            , 10_000, Notification.Position.TOP_CENTER);
                } else {
                    // The text is treated as an email address only when the username lookup
                    // returned null.
                    adminUser = AdminUserServiceHelper.findUserByEmailAddress(username, null);
                    if (adminUser != null) {
                        // username 이 등록된 이메일 주소일 경우
                        // TODO 이메일로 로그인 정보 발송하기
                        Notification.show("등록된 이메일로 로그인 정보가 발송됐습니다. 이메일을 확인하고 다시 로그인해 주세요."
                                , 10_000, Notification.Position.TOP_CENTER);
                        return;
                    }

                    // The error state shows the "user not found" texts set in getLoginI18N.
                    loginOverlay.setError(true);
                }
            } catch (Exception e) {
                // Lookup failures are logged and then shown to the user the same way as an unknown
                // user.
                Logger.getLogger(ForgotPasswordView.class.getName()).log(Level.WARNING, "Admin user lookup failed", e);
                loginOverlay.setError(true);
            }
        });

        // The forgot-password link is relabelled to lead back to sign-in, so this handler closes
        // the overlay and opens the sign-in route.
        loginOverlay.addForgotPasswordListener(event -> {
            loginOverlay.close();
            UI.getCurrent().navigate(LoginView.class);
        });
    }

    /**
     * 로그인 화면 제목/안내문 다국어 적용
     * @return Login I18n
     */
    protected LoginI18n getLoginI18N() {
        // createDefault supplies every text, so only the form and error-message entries need
        // overriding.
        LoginI18n i18n = LoginI18n.createDefault();

        LoginI18n.Form i18nForm = i18n.getForm();
        i18nForm.setTitle("비밀번호 찾기");
        i18nForm.setUsername("아이디 또는 이메일");
        // The password label is still set even though script hides that field.
        i18nForm.setPassword("비밀번호");
        i18nForm.setSubmit("비밀번호 찾기");
        i18nForm.setForgotPassword("로그인 하기");
        i18n.setForm(i18nForm);

        LoginI18n.ErrorMessage i18nErrorMessage = i18n.getErrorMessage();
        i18nErrorMessage.setTitle("User 정보를 찾을 수 없습니다.");
        i18nErrorMessage.setMessage("등록된 이메일을 다시 확인해 주세요.");
        i18n.setErrorMessage(i18nErrorMessage);

        return i18n;
    }

    @Override
    public void beforeEnter(BeforeEnterEvent event) {
        // For "?error=1" the list is ["1"], which is non-empty, so the error shows; without the
        // parameter the empty default list leaves the overlay unchanged.
        if (!event.getLocation()
                .getQueryParameters()
                .getParameters()
                .getOrDefault("error", Collections.emptyList())
                .isEmpty()) {
            getContent().setError(true);
        }
    }
}
