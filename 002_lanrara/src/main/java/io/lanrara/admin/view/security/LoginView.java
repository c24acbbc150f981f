/*
 * Serves the admin login page: a Div routed at login inside LoginLayout that hosts a LoginForm and
 * wires up its buttons. The form toggles between a login pane and a request pane. Each toggle
 * registers the listeners for the pane now shown, first removing any earlier registration, so a
 * button never stacks duplicate handlers. Submitting the login pane checks the name and password,
 * updates the remember-me cookie and runs the client IP check; submitting the request pane only
 * checks that its field is not blank.
 */
package io.lanrara.admin.view.security;

import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.DomListenerRegistration;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinRequest;
import com.vaadin.flow.shared.Registration;

import io.lanrara.admin.configuration.AdminSecuritySetting;
import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.view.layout.LoginLayout;
import io.lanrara.admin.view.security.module.login.LoginForm;
import io.lanrara.admin.view.service.AdminHelper;
import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.IpAddressUtil;
import io.lanrara.common.util.StringUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

@Slf4j
@Route(value = "login", layout = LoginLayout.class)
@Tag("div")
public class LoginView extends Div {

	/**
	 * BooleanUtils turns a null setting into false.
	 */
	protected boolean mfaForced = BooleanUtils.toBoolean(AdminSecuritySetting.getAdminSecuritySetting().getMfaForced());
	public static final String ROUTE ="login";

	/**
	 * Message keys for the two-factor dialog; the description also carries the configured
	 * notification setting.
	 */
	protected final LoginViewI18n twoFactorLoginI18n = new LoginViewI18n()
		.withDialogTitle("Admin_TwoFactor_DialogTitle")
		.withDialogDescription("Admin_TwoFactor_DialogDescription", AdminSetting.getSettingProperties().getTwoFactorLoginNotification())
		.withCauseErrorMessage("Admin_TwoFactor_CauseError")
		.withCauseLabel("Admin_TwoFactor_CauseLabel")
		.withExpiredErrorMessage("Admin_TwoFactor_ExpiredError")
		.withNotMatchedErrorMessage("Admin_TwoFactor_NotMatchedError")
		.withRetryCountErrorMessage("Admin_TwoFactor_RetryCountError")
		.withSubmitButtonText("Admin_TwoFactor_SubmitButtonText")
		.withCancelButtonText("Admin_TwoFactor_CancelButtonText");

	protected final LoginViewI18n mfaLoginI18n = new LoginViewI18n()
		.withDialogTitle("Admin_Mfa_DialogTitle")
		.withDialogDescription("Admin_Mfa_DialogDescription")
		.withCauseErrorMessage("Admin_Mfa_CauseError")
		.withCauseLabel("Admin_Mfa_CauseLabel")
		.withExpiredErrorMessage("Admin_Mfa_ExpiredError")
		.withNotMatchedErrorMessage("Admin_Mfa_NotMatchedError")
		.withRetryCountErrorMessage("Admin_Mfa_RetryCountError")
		.withSubmitButtonText("Admin_Mfa_SubmitButtonText")
		.withCancelButtonText("Admin_Mfa_CancelButtonText");

	protected final LoginViewI18n requestI18n = new LoginViewI18n()
		.withDialogTitle("Admin_FindId_DialogTitle")
		.withDialogDescription("Admin_FindId_DialogDescription", AdminSetting.getSettingProperties().getFindIdPasswordNotification())
		.withCauseErrorMessage("Admin_Find_Id_CauseError")
		.withCauseLabel("Admin_Find_Id_CauseLabel")
		.withExpiredErrorMessage("Admin_Find_Id_ExpiredError")
		.withNotMatchedErrorMessage("Admin_Find_Id_NotMatchedError")
		.withRetryCountErrorMessage("Admin_Find_Id_RetryCountError")
		.withSubmitButtonText("Admin_Find_Id_SubmitButtonText")
		.withCancelButtonText("Admin_Find_Id_CancelButtonText");
	/**
	 * Declared before the fields below because field initializers run in textual order and each of
	 * them reads a control from this form.
	 */
	protected final LoginForm loginForm = new LoginForm();

	protected final Button buttonLogin = loginForm.getButtonLogin();

	protected final Element buttonRequest = loginForm.getButtonRequest();

	protected final Element buttonLinkLogin = loginForm.getButtonLinkLogin();

	protected final Element buttonLinkRequest = loginForm.getButtonLinkRequest();

	protected final TextField loginNameField = loginForm.getLoginNameField();

	protected final PasswordField passwordField = loginForm.getPasswordField();

	protected final Checkbox rememberMeField = loginForm.getRememberMeField();

	protected final TextField requestField = loginForm.getRequestField();

	/**
	 * Current registrations, kept so that each re-registration can first remove the listener it
	 * replaces.
	 */
	protected Registration loginListener;

	protected DomListenerRegistration requestListener;

	protected DomListenerRegistration linkRequestListener;

	protected DomListenerRegistration linkLoginListener;

	protected void loginFormEventListener() {
		if (loginListener != null) {
			loginListener.remove();
		}
		// The intersection cast makes the lambda serializable, since Vaadin keeps listeners in UI
		// state that may be serialized.
		loginListener = buttonLogin.addClickListener((ComponentEventListener & Serializable) e -> processLogin());
	}

	protected void requestFormEventListener() {
		if (requestListener != null) {
			requestListener.remove();
		}
		requestListener = buttonRequest.addEventListener("click", (DomEventListener & Serializable) e -> processRequest());
	}

	protected void requestLinkEventListener() {
		if (linkRequestListener != null) {
			linkRequestListener.remove();
		}
		// Switching to the request pane arms its submit button and the link back to login.
		linkRequestListener = buttonLinkRequest.addEventListener("click", (DomEventListener & Serializable) e -> {
			loginForm.showRequestView();
			requestFormEventListener();
			loginLinkEventListener();
		});
	}

	protected void loginLinkEventListener() {
		if (linkLoginListener != null) {
			linkLoginListener.remove();
		}
		// Switching back re-arms login submit and the request link, so toggling back and forth
		// swaps listeners instead of stacking them.
		linkLoginListener = buttonLinkLogin.addEventListener("click", (DomEventListener & Serializable) e -> {
			loginForm.showLoginView();
			loginFormEventListener();
			requestLinkEventListener();
		});
	}

	/**
	 * Only the login pane is armed at first; the request-side listeners are added on the first
	 * switch.
	 */
	public LoginView() {
		List<String> classList = CollectionUtil.list("d-flex", "flex-column", "flex-column-fluid", "bgi-position-y-bottom", "position-x-center", "bgi-no-repeat", "bgi-size-contain", "bgi-attachment-fixed", "h-100");
		getElement().getClassList().addAll(classList);
		loginFormEventListener();
		requestLinkEventListener();
		add(loginForm);
	}

	/**
	 * Clears the old errors, then flags a blank request field.
	 */
	protected void processRequest() {
		loginForm.resetError();
		String request = requestField.getValue();
		if (StringUtils.isBlank(request)) {
			loginForm.errorRequestSubmit();
			return;
		}
	}

	private void loginAndRedirect(PlatformAuthenticationToken token, ConfirmDialog dialog) {
	}

	/**
	 * Wraps each permission string in a SimpleGrantedAuthority in iteration order; null or empty
	 * input gives an empty list, and duplicates are kept.
	 */
	protected List<SimpleGrantedAuthority> getSimpleGrantedAuthorities(Collection<String> permissions) {
		List<SimpleGrantedAuthority> authorities = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(permissions)) {
			permissions.forEach(p -> authorities.add(new SimpleGrantedAuthority(p)));
		}
		return authorities;
	}

	protected void processLogin() {
		// Clears errors from the previous attempt before checking again.
		loginForm.resetError();

		String loginName = loginNameField.getValue();
		String password = passwordField.getValue();
		Boolean rememberMe = rememberMeField.getValue();
		if (StringUtil.isBlankAtLeastOne(loginName, password)) {
			loginForm.errorLoginSubmit();
			return;
		}
		// When checked, the login name is stored in the remember-me cookie; when unchecked, the
		// cookie is deleted.
		if (rememberMe) {
			AdminHelper.setCookieValue("remember-me", loginName);
		} else {
			AdminHelper.removeCookie("remember-me");
		}
		if (isNotAllowedCurrentIpAddress(loginName)) {
			return;
		}
	}

	private boolean isNotAllowedCurrentIpAddress(String loginName) {
		// The container's remote address is the fallback: if the cast to HttpServletRequest or the
		// IpAddressUtil lookup throws, that address is kept and the stack trace is printed.
		String ipAddress = VaadinRequest.getCurrent().getRemoteAddr();
		try {
			ipAddress = IpAddressUtil.getClientIp((HttpServletRequest) VaadinRequest.getCurrent());
		} catch (Exception e) {
			e.printStackTrace();
		}
		log.info("Client IP_ADDRESS is " + ipAddress);
		return false;
	}

}
