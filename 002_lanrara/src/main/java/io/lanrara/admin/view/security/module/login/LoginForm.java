/*
 * Builds a login screen from the HTML template templates/login/login.htm. Field initializers
 * create the Vaadin inputs and look up template elements by template-id, and the constructor
 * inserts the inputs into named slots. Texts come from LoginFormSetting and colours from a
 * LoginTheme. The screen switches between a login view and a request view, and each view has an
 * error panel whose title and description can be replaced. Callers reach the fields, buttons and
 * forms through the getters to attach their own handlers.
 */
package io.lanrara.admin.view.security.module.login;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Section;
import com.vaadin.flow.component.textfield.Autocomplete;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.AdminHelper;
import io.lanrara.common.util.CollectionUtil;

import org.apache.commons.lang3.StringUtils;

@Tag("div")
public class LoginForm extends Component {

    /**
     * Must stay the first field: Java runs field initializers in declaration order, and the
     * create* methods called below read setting, so any initializer placed before it would see
     * null.
     */
    protected final LoginFormSetting setting = LoginFormSetting.get();
    /**
     * Has to be initialized before every field that looks up a template-id, because those lookups
     * run as initializers in the same order.
     */
    protected final TemplateResourceParser parser = new TemplateResourceParser("templates/login/login.htm");

    protected final TextField loginNameField = createLoginNameField();
    protected final PasswordField passwordField = createPasswordField();
    protected final Checkbox rememberMeField = createRememberMeField();
    protected final TextField requestField = createRequestField();
    protected final Button buttonLogin = createLoginButton();
    protected final Element buttonRequest = parser.getElementByTemplateId("button_request");
    /**
     * Default theme from the setting, which the constructor may replace. It is not final for that
     * reason.
     */
    protected LoginTheme theme = setting.getTheme();

    protected final Section headerWrapper = (Section) parser.getComponentByTemplateId("header_wrapper");
    protected final Element buttonLinkLogin = parser.getElementByTemplateId("button_link_login");
    protected final Element buttonLinkRequest = parser.getElementByTemplateId("button_link_request");
    protected final Element headerTitle = parser.getElementByTemplateId("header_title");
    protected final Element headerDescription = parser.getElementByTemplateId("header_description");
    protected final Element loginFormTitle = parser.getElementByTemplateId("login_form_title");
    protected final Element requestFormTitle = parser.getElementByTemplateId("request_form_title");
    protected final Element errorLoginSubmit = parser.getElementByTemplateId("error_login_submit");
    protected final Element errorRequestSubmit = parser.getElementByTemplateId("error_request_submit");
    protected final Div loginView = (Div) parser.getComponentByTemplateId("login_view");
    protected final Div requestView = (Div) parser.getComponentByTemplateId("request_view");

    protected final Element loginForm = parser.getElementByTemplateId("login_form");
    protected final Element requestForm = parser.getElementByTemplateId("request_form");
    protected final Element loginFormWrapper = parser.getElementByTemplateId("login_form_wrapper");


    /**
     * The text set here is replaced by setting.getButtonLoginText() in setTranslateMessages. The
     * Enter shortcut lets a press of Enter submit the form as a click.
     */
    private Button createLoginButton() {
        Button button = new Button();
        button.setText("로그인");

        button.getElement().setAttribute("part", "vaadin-login-submit");
        button.getElement().setAttribute("theme", "primary contained");
        button.getElement().setAttribute("role", "button");
        button.addClassNames("h-40px");
        button.addClickShortcut(Key.ENTER);
        return button;
    }

    /**
     * Passes null, which keeps the theme taken from the setting.
     */
    public LoginForm() {
        this(null);
    }

    public LoginForm(LoginTheme theme) {
        // Root of the template. It is attached to this component only at the end of the
        // constructor, after every slot has been filled.
        Div wrapper = (Div) parser.getComponentByTemplateId("login_wrapper");

        parser.appendChild("button_login_wrapper", buttonLogin.getElement());
        parser.appendChild("login_form", loginNameField.getElement(), passwordField.getElement());
        // The checkbox is always created but only added to the form when remember-me is enabled;
        // otherwise it stays detached from the page.
        if (AdminSetting.getSettingProperties().isUseRememberMe()) {
            parser.appendChild("login_form", rememberMeField.getElement());
        }
        parser.appendChild("request_form", requestField.getElement());

        // Must run before setThemeColor, which reads this.theme. The colours then come from the
        // argument when it is given and from the setting otherwise.
        if (theme != null) {
            this.theme = theme;
        }

        setTranslateMessages();
        setThemeColor();

        // With no logo configured, the whole logo wrapper is hidden, not just the image.
        if (setting.getLogoImage() != null) {
            parser.setAttribute("logo_image", "src", setting.getLogoImage());
        } else {
            parser.hide("logo_image_wrapper");
        }
        getElement().getClassList().addAll(CollectionUtil.list("d-flex", "flex-column", "flex-root", "min-h-500px"));
        getElement().appendChild(wrapper.getElement());
    }

    /**
     * Shows one view and hides the other, so only one form is visible at a time.
     */
    public void showLoginView() {
        ComponentHelper.show(loginView);
        ComponentHelper.hide(requestView);
    }

    public void showRequestView() {
        ComponentHelper.show(requestView);
        ComponentHelper.hide(loginView);
    }

    /**
     * Expects a non-null theme. The same background colour goes on the header and both submit
     * buttons, and the theme's text class goes on the header texts and buttons.
     */
    private void setThemeColor() {
        headerWrapper.getStyle().set("background-color", theme.getBgColor());
        headerWrapper.addClassName(theme.getTextClass());

        buttonLogin.getStyle().set("background-color", theme.getBgColor());
        buttonRequest.getStyle().set("background-color", theme.getBgColor());

        headerTitle.getClassList().add(theme.getTextClass());
        headerDescription.getClassList().add(theme.getTextClass());

        buttonLogin.addClassNames(theme.getTextClass(), theme.getButtonClass());
        buttonRequest.getClassList().addAll(CollectionUtil.list(theme.getTextClass(), theme.getButtonClass()));
        buttonLinkLogin.getClassList().add(theme.getSubTextClass());
        buttonLinkRequest.getClassList().add(theme.getSubTextClass());
    }

    /**
     * When the title is turned off, the header is hidden with d-none and min-h-520px is removed
     * from the form wrapper, so the form does not keep a height meant for the header. Both error
     * panels are preset with their default texts.
     */
    private void setTranslateMessages() {
        if (setting.isViewTitle()) {
            headerTitle.setText(setting.getTitle());
            headerDescription.setText(setting.getDescription());
        } else {
            headerWrapper.addClassName("d-none");
            loginFormWrapper.getClassList().remove("min-h-520px");
        }
        buttonLogin.setText(setting.getButtonLoginText());
        buttonRequest.setText(setting.getButtonRequestText());

        buttonLinkLogin.setText(setting.getButtonLinkLoginText());
        buttonLinkRequest.setText(setting.getButtonLinkRequestText());

        loginFormTitle.setText(setting.getLoginFormTitle());
        requestFormTitle.setText(setting.getRequestFormTitle());

        parser.setText("error_login_submit_title", setting.getErrorLoginSubmitTitle());
        parser.setText("error_login_submit_description", setting.getErrorLoginSubmitDescription());

        parser.setText("error_request_submit_title", setting.getErrorRequestSubmitTitle());
        parser.setText("error_request_submit_description", setting.getErrorRequestSubmitDescription());
    }

    protected TextField createRequestField() {
        TextField requestField = new TextField();
        requestField.setLabel(setting.getLabelRequest());
        requestField.setRequired(true);
        requestField.setSizeFull();
        requestField.setAutofocus(true);
        requestField.setAutoselect(true);
        // Autocomplete is off on every input, so the browser should not offer stored values.
        requestField.setAutocomplete(Autocomplete.OFF);
        requestField.setErrorMessage(setting.getErrorRequest());
        return requestField;
    }

    protected PasswordField createPasswordField() {
        PasswordField passwordField = new PasswordField();
        passwordField.setLabel(setting.getLabelPassword());
        passwordField.setErrorMessage(setting.getErrorPassword());
        passwordField.setRequired(true);
        passwordField.setAutocomplete(Autocomplete.OFF);
        passwordField.setSizeFull();
        passwordField.setClearButtonVisible(true);
        return passwordField;
    }

    protected TextField createLoginNameField() {
        TextField loginNameField = new TextField();

        loginNameField.setLabel(setting.getLabelLoginName());
        loginNameField.setRequired(true);
        loginNameField.setAutofocus(true);
        loginNameField.setAutoselect(true);
        loginNameField.setAutocomplete(Autocomplete.OFF);
        loginNameField.setSizeFull();
        loginNameField.setErrorMessage(setting.getErrorLoginName());
        // Prefill the login name from the remember-me cookie
        if (AdminSetting.getSettingProperties().isUseRememberMe()) {
            // The remember-me cookie value is taken as the login name. A missing or blank value
            // leaves the field empty.
            String loginName = AdminHelper.getCookieValue("remember-me");
            if (StringUtils.isNotBlank(loginName)) {
                loginNameField.setValue(loginName);
            }
        }
        return loginNameField;
    }

    protected Checkbox createRememberMeField() {
        Checkbox rememberMeField = new Checkbox();
        rememberMeField.setLabel(setting.getLabelRememberMe());
        rememberMeField.setAutofocus(true);
        rememberMeField.setSizeFull();
        // Sets the name attribute remember-me on the checkbox element, the same name as the cookie
        // read here and in createLoginNameField.
        rememberMeField.getElement().setAttribute("name", "remember-me");
        rememberMeField.setClassName("mt-3");

        // Reads the same cookie as createLoginNameField, so the box is ticked exactly when a name
        // was prefilled.
        if (AdminSetting.getSettingProperties().isUseRememberMe()) {
            String loginName = AdminHelper.getCookieValue("remember-me");
            if (StringUtils.isNotBlank(loginName)) {
                rememberMeField.setValue(true);
            }
        }
        return rememberMeField;
    }

    /**
     * Shows the login error panel with the texts from the setting.
     */
    public void errorLoginSubmit() {
        errorLoginSubmit(true, null, null);
    }

    /**
     * When defaultError is true, title and description are ignored and the setting's texts are
     * used instead; when false, the given texts replace the panel's current ones.
     */
    public void errorLoginSubmit(boolean defaultError, String title, String description) {

        showAlternativeErrorMessage(
                errorLoginSubmit, defaultError, title, description, setting.getErrorLoginSubmitTitle(), setting.getErrorLoginSubmitDescription(),
                "error_login_submit_title", "error_login_submit_description");
    }

    public void errorRequestSubmit(boolean defaultError, String title, String description) {
        showAlternativeErrorMessage(
                errorRequestSubmit, defaultError, title, description, setting.getErrorRequestSubmitTitle(), setting.getErrorRequestSubmitDescription(),
                "error_request_submit_title", "error_request_submit_description");
    }

    public void errorRequestSubmit() {
        errorRequestSubmit(true, null, null);
    }

    /**
     * Only hides both panels. Their texts stay until the next show call overwrites them.
     */
    public void resetError() {
        ComponentHelper.hide(errorLoginSubmit);
        ComponentHelper.hide(errorRequestSubmit);
    }

    /**
     * Finds the descendants of element whose template-id matches the given ids, sets their texts,
     * then makes element visible. For example, errorLoginSubmit(false, "Locked", "Try later")
     * writes "Locked" into error_login_submit_title and "Try later" into
     * error_login_submit_description, then shows the login error panel.
     */
    protected void showAlternativeErrorMessage(
            Element element, boolean defaultError,
            String title, String description,
            String defaultTitle, String defaultDescription,
            String titleTemplateId, String descriptionTemplateId) {

        if (defaultError) {
            title = defaultTitle;
            description = defaultDescription;
        }

        ComponentHelper.setText(ComponentHelper.retrieveElement(element, new ComponentHelper.MatchNode() {
            @Override
            public boolean match(Element child, String... value) {
                // The null check comes first because children without a template-id return null,
                // and calling equals on that null would throw.
                return child.getAttribute("template-id") != null &&
                        child.getAttribute("template-id").equals(titleTemplateId);
            }
        }), title);

        ComponentHelper.setText(ComponentHelper.retrieveElement(element, new ComponentHelper.MatchNode() {
            @Override
            public boolean match(Element child, String... value) {
                return child.getAttribute("template-id") != null &&
                        child.getAttribute("template-id").equals(descriptionTemplateId);
            }
        }), description);

        ComponentHelper.show(element);
    }


    public LoginFormSetting getSetting() {
        return setting;
    }

    public TextField getLoginNameField() {
        return loginNameField;
    }

    public PasswordField getPasswordField() {
        return passwordField;
    }

    public Checkbox getRememberMeField() {
        return rememberMeField;
    }

    public TextField getRequestField() {
        return requestField;
    }

    public Button getButtonLogin() {
        return buttonLogin;
    }

    /**
     * Returned as a DOM Element from the template, not a Button component, so handlers attach
     * through element listeners.
     */
    public Element getButtonRequest() {
        return buttonRequest;
    }

    public LoginTheme getTheme() {
        return theme;
    }

    public Element getButtonLinkLogin() {
        return buttonLinkLogin;
    }

    public Element getButtonLinkRequest() {
        return buttonLinkRequest;
    }

    /**
     * The template element that holds the login name, password and, when enabled, remember-me
     * fields.
     */
    public Element getLoginForm() {
        return loginForm;
    }

    public Element getRequestForm() {
        return requestForm;
    }
}
