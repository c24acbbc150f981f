/*
 * Renders the admin sign-in page, which switches in place between a password login form and an
 * account-request form, and carries each through to a session token and a redirect. Both flows
 * first apply the per-user IP restriction and the account status checks. A password login is
 * checked by the gateway token service. Settings then decide what follows: an immediate login, an
 * authenticator-code dialog (with QR-code registration of a new secret when the user has none), or
 * a one-time-password dialog. The account request reaches the same code dialogs without a
 * password, and a correct code in either dialog ends in loginAndRedirect, which issues the token,
 * stores it in the session and a cookie, and navigates to the user's cached view. Before any
 * second step the security context is reset to anonymous, and wrong authenticator codes are
 * counted in a static map shared by every view instance.
 */
package io.lanrara.admin.view.security;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.notification.Notification;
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
import io.lanrara.admin.router.AdminViewCache;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.layout.LoginLayout;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.security.module.login.LoginForm;
import io.lanrara.admin.view.security.module.login.LoginFormSetting;
import io.lanrara.admin.view.security.service.AdminLoginService;
import io.lanrara.admin.view.service.AdminHelper;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.security.auth.data.Token;
import io.lanrara.common.security.auth.service.GatewayTokenAuthenticationService;
import io.lanrara.common.security.auth.token.JwtTokenProvider;
import io.lanrara.common.security.service.MfaService;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.IpAddressUtil;
import io.lanrara.common.util.RequestUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.type.SiteType;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.security.otp.data.OnetimePasswordDTO;
import io.lanrara.security.otp.data.OtpRequest;
import io.lanrara.security.otp.service.type.OnetimePasswordType;
import io.lanrara.tenant.data.AdminUserDTO;
import io.lanrara.tenant.security.domain.AdminUser;
import io.lanrara.tenant.security.service.AdminUserManageService;
import io.lanrara.tenant.security.service.AdminUserServiceHelper;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;

@Slf4j
@Route(value = LoginView.ROUTE, layout = LoginLayout.class)
@Tag("div")
public class LoginView extends Div {

    /**
     * Read once when the view is built, so a settings change reaches only views created
     * afterwards; a null setting becomes false. When true, password logins go to the
     * authenticator-code step and the two-factor notification setting is not consulted.
     */
    protected boolean mfaForced = BooleanUtils.toBoolean(AdminSecuritySetting.getAdminSecuritySetting().getMfaForced());
    public static final String ROUTE = "login";
    /** Wrong MFA codes per admin user id, counted across dialogs until a right code or a password login. */
    private static final Map<String, AtomicInteger> MFA_RETRY_COUNTS = new ConcurrentHashMap<>();

    /**
     * Services are looked up from the application context as each view instance is created, not
     * injected.
     */
    private final GatewayTokenAuthenticationService gatewayTokenAuthenticationService = ApplicationContextHolder.getBean(GatewayTokenAuthenticationService.class);
    protected final JwtTokenProvider jwtTokenProvider = ApplicationContextHolder.getBean(JwtTokenProvider.class);
    private final EventClientService eventClientService = ApplicationContextHolder.getBean(EventClientService.class);
    protected final AdminLoginService adminLoginService = ApplicationContextHolder.getBean(AdminLoginService.class);
    protected final AdminUserManageService adminUserManageService = ApplicationContextHolder.getBean(AdminUserManageService.class);


    /**
     * Message keys for the one-time-password dialog after a password login; the description key is
     * paired with the configured two-factor notification type, read when the view is built.
     */
    protected final LoginViewI18n twoFactorLoginI18n = new LoginViewI18n()
            .withDialogTitle("Admin_TwoFactor_DialogTitle")
            .withDialogDescription("Admin_TwoFactor_DialogDescription", AdminSetting.getAdminSetting().getTwoFactorLoginNotification())
            .withCauseErrorMessage("Admin_TwoFactor_CauseError")
            .withCauseLabel("Admin_TwoFactor_CauseLabel")
            .withExpiredErrorMessage("Admin_TwoFactor_ExpiredError")
            .withNotMatchedErrorMessage("Admin_TwoFactor_NotMatchedError")
            .withRetryCountErrorMessage("Admin_TwoFactor_RetryCountError")
            .withSubmitButtonText("Admin_TwoFactor_SubmitButtonText")
            .withCancelButtonText("Admin_TwoFactor_CancelButtonText");
    /**
     * Keys for the authenticator-code dialog. validateMfaCode never reads the submit and cancel
     * texts, and processRequest takes every other entry from here except the title.
     */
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
    /**
     * Keys for the account-request dialog, paired with the find-ID/password notification type; its
     * title also heads the authenticator-code dialog when the request flow goes that way.
     */
    protected final LoginViewI18n requestI18n = new LoginViewI18n()
            .withDialogTitle("Admin_FindId_DialogTitle")
            .withDialogDescription("Admin_FindId_DialogDescription", AdminSetting.getAdminSetting().getFindIdPasswordNotification())
            .withCauseErrorMessage("Admin_Find_Id_CauseError")
            .withCauseLabel("Admin_Find_Id_CauseLabel")
            .withExpiredErrorMessage("Admin_Find_Id_ExpiredError")
            .withNotMatchedErrorMessage("Admin_Find_Id_NotMatchedError")
            .withRetryCountErrorMessage("Admin_Find_Id_RetryCountError")
            .withSubmitButtonText("Admin_Find_Id_SubmitButtonText")
            .withCancelButtonText("Admin_Find_Id_CancelButtonText");

    /**
     * One form holds both the login view and the account-request view; the fields below are
     * handles taken once from it.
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
     * Current registrations, kept so each bind method can remove its old listener first; without
     * that, switching views back and forth would stack handlers and run a submit several times per
     * click.
     */
    protected Registration loginListener;
    protected DomListenerRegistration requestListener;
    protected DomListenerRegistration linkRequestListener;
    protected DomListenerRegistration linkLoginListener;
    protected void loginFormEventListener() {
        if (Objects.nonNull(loginListener))
            loginListener.remove();
        loginListener = buttonLogin.addClickListener((ComponentEventListener & Serializable) e -> processLogin());
    }
    protected void requestFormEventListener() {
        if (Objects.nonNull(requestListener))
            requestListener.remove();
        requestListener = buttonRequest.addEventListener("click", (DomEventListener & Serializable) e -> processRequest());
    }
    /**
     * Clicking the request link swaps the form to the request view, then binds that view's submit
     * and its back-to-login link; both are first bound here, not in the constructor.
     */
    protected void requestLinkEventListener() {
        if (Objects.nonNull(linkRequestListener))
            linkRequestListener.remove();
        linkRequestListener = buttonLinkRequest.addEventListener("click", (DomEventListener & Serializable) e -> {
            loginForm.showRequestView();
            requestFormEventListener();
            loginLinkEventListener();
        });
    }

    /**
     * Mirror of the request link: shows the login view again and rebinds the login button and the
     * request link, so each switch leaves one listener per control.
     */
    protected void loginLinkEventListener() {
        if (Objects.nonNull(linkLoginListener))
            linkLoginListener.remove();
        linkLoginListener = buttonLinkLogin.addEventListener("click", (DomEventListener & Serializable) e -> {
            loginForm.showLoginView();
            loginFormEventListener();
            requestLinkEventListener();
        });
    }

    /**
     * Starts on the login view, so only the login button and the request link are bound here; the
     * CSS classes give the full-height, centred background layout.
     */
    public LoginView() {
        List<String> classList = CollectionUtil.list("d-flex", "flex-column", "flex-column-fluid", "bgi-position-y-bottom", "position-x-center", "bgi-no-repeat", "bgi-size-contain", "bgi-attachment-fixed", "h-100");
        getElement().getClassList().addAll(classList);
        loginFormEventListener();
        requestLinkEventListener();
        add(loginForm);
    }

    /**
     * Handles the account-request submit, which needs no password. Ownership is proven with an
     * authenticator code when MFA is forced and the user has a secret. Otherwise a one-time
     * password is sent through the find-ID/password notification channel. A correct code in either
     * dialog signs the user in.
     */
    protected void processRequest() {
        loginForm.resetError();
        String loginNameOrEmail = requestField.getValue();

        if (StringUtils.isBlank(loginNameOrEmail)) {
            loginForm.errorRequestSubmit();
            return;
        }

        try {
            // The input is tried first as a login name, then as an email address; both lookups get
            // null as the tenant argument.
            AdminUser adminUser = AdminUserServiceHelper.findUserByLoginName(loginNameOrEmail, null);
            if (adminUser == null) {
                adminUser = AdminUserServiceHelper.findUserByEmailAddress(loginNameOrEmail, null);
            }

            // An unknown account gets the same generic request error as blank input.
            if (adminUser == null) {
                loginForm.errorRequestSubmit();
                return;
            }


            // For a blocked address the error is written to the login part of the form and the
            // request stops.
            if (isNotAllowedCurrentIpAddress(adminUser.getLoginName())) return;

            if (adminUser.isHidden() || !adminUser.isActive() || adminUser.isArchived()) {
                loginForm.errorRequestSubmit(false, LoginFormSetting.get().getErrorUserInactiveTitle(), LoginFormSetting.get().getErrorUserInactiveDescription());
                return;
            }

            // Unlike processLogin, this path does not clear the user's retry counter first, so
            // wrong codes from earlier dialogs still count. Example: three misses in an earlier
            // dialog leave two checks here before the limit message.
            if (mfaForced &&  adminUser.hasMfaSecret()) {
                validateMfaCode(adminUser, requestI18n.getDialogTitle(), mfaLoginI18n.getDialogDescription(),
                        mfaLoginI18n.getRetryCountErrorMessage(), mfaLoginI18n.getNotMatchedErrorMessage(),
                        mfaLoginI18n.getCauseLabel(), mfaLoginI18n.getCauseErrorMessage());
            } else {
                NotificationType notificationType = AdminSetting.getAdminSetting().getFindIdPasswordNotification();
                // The tenant alias comes from the request context here, while processLogin uses
                // the user's own tenant alias for its request.
                OtpRequest otpRequest = OtpRequest.createByUserId(TenantHelper.getTenantAliasFromWebRequestContext(), adminUser.getId(), OnetimePasswordType.FIND_ADMIN, notificationType);
                ResponseWrapper<OnetimePasswordDTO> result = eventClientService.requestOnetimePassword(otpRequest);
                // A failed OTP request only shows a centred notification; the form is left as it
                // is.
                if (result.isError()) {
                    Notification error = ComponentHelper.createFailedNotification(result.getError().getMessage());
                    error.setPosition(Notification.Position.MIDDLE);
                    error.open();
                } else {
                    OnetimePasswordDTO dto = result.getData();
                    // Built from the stored user, so once the code matches the account is signed
                    // in with its current admin permissions.
                    PlatformAuthenticationToken token = getAuthenticationToken(adminUser);
                    confirmOnetimePassword(dto, requestI18n, token);
                }
            }

        } catch (Exception e) {
            log.error("Failed to process admin account request", e);
            requestField.setInvalid(true);
        }
    }

    private void loginAndRedirect(PlatformAuthenticationToken token, ConfirmDialog dialog) {
        // Issues a new token for a user already verified by the caller.
        ResponseData<Token> response = gatewayTokenAuthenticationService.createTokenByPlatformAuthenticationToken(token);

        // The whole token goes into the SESSION_TOKEN session attribute, replacing any value
        // stored earlier in the request.
        RequestUtil.setSessionAttribute("SESSION_TOKEN", response.getData());

        Token currentToken = response.getData();
        try {
            String tokenString = currentToken.getAccessToken();
            // The cookie name joins auth_ with the session id, so session ab12 gets cookie
            // auth_ab12 holding the access token. A failure here is only printed, and navigation
            // still happens.
            String authCookieKey = "auth_" + RequestUtil.getRequest().getSessionId();
            AdminHelper.setCookieValue(authCookieKey, tokenString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when no dialog was shown, as in a plain password login.
        if (dialog != null) {
            dialog.closeDialog();
        }

        // Navigates to the view AdminViewCache keeps for the token's user id.
        UI.getCurrent().navigate(AdminViewCache.get(currentToken.getUserId()));
    }

    /**
     * Builds an authentication for a user whose identity is already checked: the user's admin
     * permissions become authorities, the stored recent password is the credential, the tenant
     * alias is the user's and the site alias comes from the current request.
     */
    protected PlatformAuthenticationToken getAuthenticationToken(AdminUser adminUser) {
        List<String> permissions = AdminUserServiceHelper.getAdminPermissions(adminUser.getId());
        List<SimpleGrantedAuthority> authorities = getSimpleGrantedAuthorities(permissions);
        return new PlatformAuthenticationToken(adminUser.getLoginName(), adminUser.getRecentPassword(), authorities,
                SiteType.ADMIN.getType(), adminUser.getId(), adminUser.getTenantAlias(), TenantHelper.getSiteAliasFromWebRequestContext());
    }

    /**
     * Null or empty input yields an empty, mutable list; otherwise each permission string becomes
     * one authority, in order.
     */
    protected List<SimpleGrantedAuthority> getSimpleGrantedAuthorities(Collection<String> permissions) {
        List<SimpleGrantedAuthority> authorities = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(permissions)) {
            permissions.forEach(p -> authorities.add(new SimpleGrantedAuthority(p)));
        }
        return authorities;
    }

    /**
     * Handles the login button. The order matters: blank check, remember-me cookie, IP check,
     * credential check, account status, and only then the second step.
     */
    protected void processLogin() {
        loginForm.resetError();
        String loginName = loginNameField.getValue();
        String password = passwordField.getValue();
        Boolean rememberMe = rememberMeField.getValue();

        // Either value blank stops here with the generic login error.
        if (StringUtil.isBlankAtLeastOne(loginName, password)) {
            loginForm.errorLoginSubmit();
            return;
        }

        // The cookie holds only the login name. It is written or removed before the IP and
        // password checks, so it changes even when the login then fails.
        if (rememberMe) {
            AdminHelper.setCookieValue("remember-me", loginName);
        } else {
            AdminHelper.removeCookie("remember-me");
        }


        if (isNotAllowedCurrentIpAddress(loginName)) return;

        // Tenant, site and authorities come from the current authentication when there is one;
        // otherwise tenant and site come from the request context and the authority list is empty.
        SimpleAuthentication auth = SecurityContextResolver.getAuthentication();
        String tenantAlias = auth == null ? TenantHelper.getTenantAliasFromWebRequestContext() : auth.getTenantAlias();
        String siteAlias = auth == null ? TenantHelper.getSiteAliasFromWebRequestContext() : auth.getSiteAlias();

        // No user id is known yet, so null is passed; createAccessToken decides whether the
        // credentials are accepted.
        PlatformAuthenticationToken token = new PlatformAuthenticationToken(loginName, password, getSimpleGrantedAuthorities(auth == null ? new ArrayList<>() : auth.getAuthorities()), SiteType.ADMIN.getType(), null, tenantAlias, siteAlias);
        ResponseData<Token> result = gatewayTokenAuthenticationService.createAccessToken(token);

        if (result.isError()) {
            // The service's error message becomes the form's error title.
            loginForm.errorLoginSubmit(false, result.getError().getMessage(), LoginFormSetting.get().getErrorUserInactiveDescription());
        } else {
            AdminUser adminUser = AdminUserServiceHelper.findUserByLoginName(loginName, tenantAlias);

            // Checked only after the token request succeeds. A null result (no such user in this
            // tenant) gets the same inactive message.
            if (adminUser == null || adminUser.isHidden() || !adminUser.isActive() || adminUser.isArchived()) {
                loginForm.errorLoginSubmit(false, LoginFormSetting.get().getErrorUserInactiveTitle(), LoginFormSetting.get().getErrorUserInactiveDescription());
                return;
            }

            // MFA enforced: verify the code, or register a new secret via QR code
            if (mfaForced) {
                // The context is reset to anonymous before any dialog, so passing the password
                // check alone leaves no authenticated principal there.
                setAnonymousUser();
                if (adminUser.hasMfaSecret()) {
                    // Clearing here gives validateMfaCode a full five checks for this dialog.
                    MFA_RETRY_COUNTS.remove(adminUser.getId());
                    validateMfaCode(adminUser, mfaLoginI18n.getDialogTitle(), mfaLoginI18n.getDialogDescription(),
                            mfaLoginI18n.getRetryCountErrorMessage(), mfaLoginI18n.getNotMatchedErrorMessage(),
                            mfaLoginI18n.getCauseLabel(), mfaLoginI18n.getCauseErrorMessage());
                } else {
                    // A new secret is generated on every such login and saved only when the
                    // dialog's action runs. Closing the dialog leaves the user without a secret,
                    // so the next login shows a fresh QR code. The action neither issues a token
                    // nor navigates.
                    String mfaSecret = MfaService.getSecret();
                    String qrCode = AdminSecuritySetting.getMfaQrCodeImage(adminUser.getLoginName(), mfaSecret);
                    ConfirmDialog confirmDialog = new ConfirmDialog(AlertType.PRIMARY, MessageSourceHelper.getMessage("Admin_Mfa_Title"), MessageSourceHelper.getMessage("Admin_Mfa_Description"), new ModalAction() {
                        @Override
                        public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                            AdminUserServiceHelper.setMfaSecret(adminUser, mfaSecret);
                            dialog.showSuccessProgressButton(MessageSourceHelper.getMessage("Admin_Mfa_Registered"));
                        }
                    });
                    Div div = new Div();
                    div.addClassName("pb-10");
                    Image image = new Image();
                    // The helper's result is embedded as a base64 PNG data URL.
                    image.setSrc("data:image/png;base64," + qrCode);
                    div.add(image);
                    Dialog dialog = confirmDialog.createDialog();
                    confirmDialog.addComponent(div);
                    dialog.open();
                }
            } else {
                // Second factor by one-time password when a notification type is configured
                NotificationType twoFactorNotificationType = AdminSetting.getAdminSetting().getTwoFactorLoginNotification();
                // Only a configured notification type turns on the one-time-password step; with
                // null the user is logged in right after the password.
                if (twoFactorNotificationType != null) {
                    setAnonymousUser();
                    NotificationType notificationType = AdminSetting.getAdminSetting().getTwoFactorLoginNotification();
                    // Uses the user's own tenant alias and the ONETIME_PASSWORD type, where the
                    // request flow uses FIND_ADMIN.
                    OtpRequest otpRequest = OtpRequest.createByUserId(adminUser.getTenantAlias(), adminUser.getId(), OnetimePasswordType.ONETIME_PASSWORD, notificationType);
                    ResponseWrapper<OnetimePasswordDTO> otpResult = eventClientService.requestOnetimePassword(otpRequest);
                    if (otpResult.isError()) {
                        Notification error = ComponentHelper.createFailedNotification(otpResult.getError().getMessage());
                        error.setPosition(Notification.Position.MIDDLE);
                        error.open();
                    } else {
                        OnetimePasswordDTO dto = otpResult.getData();
                        // The dialog gets the authentication decoded from the access token just
                        // issued, not one rebuilt from the user record.
                        PlatformAuthenticationToken loginToken = (PlatformAuthenticationToken) jwtTokenProvider.getAuthentication(result.getData().getAccessToken());
                        confirmOnetimePassword(dto, twoFactorLoginI18n, loginToken);
                    }
                } else {
                    // loginAndRedirect then issues a token from the user's permissions and stores
                    // it under the same attribute, replacing this one.
                    RequestUtil.setSessionAttribute("SESSION_TOKEN", result.getData());
                    loginAndRedirect(getAuthenticationToken(adminUser), null);
                }
            }
        }
    }

    /**
     * Returns true, after putting the not-allowed message on the login form, only when restriction
     * is enabled, the user lookup succeeds, the user has a non-empty allow list and the client
     * address is not in it. An unknown user, a lookup error or an empty list each return false.
     */
    private boolean isNotAllowedCurrentIpAddress(String loginName) {
        // The socket address is the fallback. If resolving the client IP from the request throws,
        // the trace is printed and the fallback is kept.
        String ipAddress = VaadinRequest.getCurrent().getRemoteAddr();
        try {
            ipAddress = IpAddressUtil.getClientIp((HttpServletRequest) VaadinRequest.getCurrent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        log.info("Client IP_ADDRESS is " + ipAddress);
        if (AdminSetting.getAdminSetting().isUseIpAddressRestriction()) {
            ResponseData<AdminUserDTO> response = adminUserManageService.retrieveUserByLoginName(loginName);
            if (!response.isError()) {
                AdminUserDTO dto = response.getData();
                List<String> ipRestrictions = dto.getIpRestrictions();
                if (CollectionUtils.isNotEmpty(ipRestrictions)) {
                    boolean allowed = IpAddressUtil.isAllowedIpAddress(ipAddress, ipRestrictions);
                    if (!allowed) {
                        loginForm.errorLoginSubmit(false, MessageSourceHelper.getMessage("Admin_Restriction_NotAllowedIp"), "");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows the authenticator-code dialog. The counter comes from the static map, so it survives
     * closing and reopening the dialog and is shared by every session that signs in as the same
     * user id.
     */
    private void validateMfaCode(AdminUser adminUser, String dialogTitle, String dialogDescription,
                                 String retryErrorMessage, String notMatchedErrorMessage, String label, String errorMessage) {
        AtomicInteger retryCount = MFA_RETRY_COUNTS.computeIfAbsent(adminUser.getId(), id -> new AtomicInteger());
        ConfirmDialog confirmDialog = new ConfirmDialog(dialogTitle, dialogDescription, new ModalAction() {
            @Override
            public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                // The counter is raised before the check, so attempts one to five are validated.
                // From the sixth, the limit message shows and the confirm button gets a close
                // handler. Example: after five misses, the next submit shows the limit message
                // without checking the code.
                if (retryCount.incrementAndGet() > 5) {
                    dialog.setErrorMessageOnForm(retryErrorMessage);
                    progressButton.addEventListener("click", (DomEventListener & Serializable) event -> dialog.closeDialog());
                } else {
                    String cause = ConfirmDialog.getCauseValue(fields);
                    if (AdminSecuritySetting.validateMfaCode(adminUser.getMfaSecret(), cause)) {
                        // A correct code clears the counter before the login completes.
                        MFA_RETRY_COUNTS.remove(adminUser.getId());
                        PlatformAuthenticationToken token = getAuthenticationToken(adminUser);
                        loginAndRedirect(token, dialog);
                    } else {
                        dialog.setErrorMessageOnForm(notMatchedErrorMessage);
                        dialog.showHideModalButtons(true);
                    }
                }
            }
        })
                .withAlertType(AlertType.PRIMARY)
                .withCauseLabel(label)
                .withErrorMessage(errorMessage)
                .withUseTextArea(false)
                .withInputCause(true);
        Dialog dialog = confirmDialog.createDialog();
        confirmDialog.getConfirmButton().getElement().setAttribute("router-ignore", true);
        dialog.open();
    }

    /**
     * Shows a one-time-password dialog for a code already sent. Unlike validateMfaCode, the
     * attempt count lives in a one-slot array captured by this dialog's action, so each dialog
     * starts at zero and closing it forgets the count.
     */
    protected void confirmOnetimePassword(OnetimePasswordDTO dto, LoginViewI18n i18n, PlatformAuthenticationToken loginToken) {
        int[] retryCount = {0};
        ConfirmDialog confirmDialog = new ConfirmDialog(i18n.getDialogTitle(), i18n.getDialogDescription(), new ModalAction() {
            @Override
            public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                retryCount[0]++;
                // The limit is checked before expiry: the sixth submit shows the limit message
                // even when the code has also expired.
                if (retryCount[0] > 5) {
                    dialog.setErrorMessageOnForm(i18n.getRetryCountErrorMessage());
                    progressButton.addEventListener("click", (DomEventListener & Serializable) event -> dialog.closeDialog());
                } else if (!dto.isAvailableNow()) {
                    progressButton.getClassList().removeAll(CollectionUtil.list("btn-outline-primary", "btn-active-primary"));
                    progressButton.getClassList().addAll(CollectionUtil.list("btn-outline-danger", "btn-active-danger"));
                    progressButton.setText(i18n.getExpiredErrorMessage());
                    progressButton.addEventListener("click", (DomEventListener & Serializable) event -> dialog.closeDialog());
                } else {
                    String cause = ConfirmDialog.getCauseValue(fields);
                    // Exact string comparison with the code carried in the DTO; a match logs in
                    // with the authentication the caller passed.
                    if (StringUtils.equals(cause, dto.getOtpCode())) {
                        loginAndRedirect(loginToken, dialog);
                    } else {
                        dialog.setErrorMessageOnForm(i18n.getNotMatchedErrorMessage());
                        dialog.showHideModalButtons(true);
                    }
                }
            }
        })
                .withAlertType(AlertType.PRIMARY)
                .withCauseLabel(i18n.getCauseLabel())
                .withErrorMessage(i18n.getCauseErrorMessage())
                .withUseTextArea(false)
                .withInputCause(true)
                .withSubmitButtonText(i18n.getSubmitButtonText())
                .withCloseButtonText(i18n.getCancelButtonText());
        Dialog dialog = confirmDialog.createDialog();
        confirmDialog.getConfirmButton().getElement().setAttribute("router-ignore", true);
        dialog.open();
    }

    /**
     * Replaces the current authentication with a fixed anonymous principal that holds only
     * ROLE_ANONYMOUS; the User's password string serves as the token's key.
     */
    protected void setAnonymousUser() {
        User anonymous = new User("anonymous", "userNotFoundPassword", List.of(new SimpleGrantedAuthority("ROLE_ANONYMOUS")));
        SecurityContextHolder.getContext().setAuthentication(new AnonymousAuthenticationToken(anonymous.getPassword(), anonymous, anonymous.getAuthorities()));
    }
}
