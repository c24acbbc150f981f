/*
 * Builds a Vaadin login screen from an HTML template. It has a login view with name, password and
 * optional remember-me fields, and a request view with a single text field; showLoginView and
 * showRequestView switch between them. Field initializers run first: they create the input
 * components and look up template elements through one TemplateResourceParser. The constructor
 * then inserts the inputs into the template, applies texts and theme colors from the settings, and
 * attaches the template's login_wrapper to this root div. Error panels are filled and shown
 * through showAlternativeErrorMessage and hidden again by resetError, and the getters expose the
 * inputs and buttons.
 */
package io.lanrara.admin.view.security.module.login;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.KeyModifier;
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
     * This must stay the first field: the create methods called by later initializers read labels
     * and error texts from it, and Java runs field initializers top to bottom before the
     * constructor body.
     */
    protected final LoginFormSetting setting = LoginFormSetting.get();
    /**
     * Every template lookup below and in the constructor goes through this one parser, so all
     * returned elements belong to the same parsed template tree.
     */
    protected final TemplateResourceParser parser = new TemplateResourceParser("templates/login/login.htm");
    protected final TextField loginNameField = createLoginNameField();
    protected final PasswordField passwordField = createPasswordField();
    protected final Checkbox rememberMeField = createRememberMeField();
    protected final TextField requestField = createRequestField();
    protected final Button buttonLogin = createLoginButton();
    protected final Element buttonRequest = parser.getElementByTemplateId("button_request");
    /**
     * The default theme comes from the settings; the constructor replaces it when a non-null theme
     * is passed, and this happens before setThemeColor reads it.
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

    private Button createLoginButton() {
        Button button = new Button();
        // This text is later overwritten by the settings' login button text in
        // setTranslateMessages.
        button.setText("로그인");
        button.getElement().setAttribute("part", "vaadin-login-submit");
        button.getElement().setAttribute("theme", "primary contained");
        button.getElement().setAttribute("role", "button");
        button.addClassNames("h-40px");
        // Pressing Enter invokes this button's click, so Enter in the name or password field acts
        // as a login submit.
        button.addClickShortcut(Key.ENTER, new KeyModifier[0]);
        return button;
    }

    public LoginForm() {
        // Passing null keeps the theme taken from the settings.
        this(null);
    }

    public LoginForm(LoginTheme theme) {
        Div wrapper = (Div) parser.getComponentByTemplateId("login_wrapper");
        // The inputs are built in Java and inserted into the template's placeholder containers,
        // which are looked up by template-id.
        parser.appendChild("button_login_wrapper", buttonLogin.getElement());
        parser.appendChild("login_form", loginNameField.getElement(), passwordField.getElement());
        // The checkbox is always created but is only placed in the form when this admin flag is
        // on; the same flag controls the cookie prefill in createLoginNameField and
        // createRememberMeField.
        if (AdminSetting.getAdminSetting().isUseRememberMe()) {
            parser.appendChild("login_form", rememberMeField.getElement());
        }
        parser.appendChild("request_form", requestField.getElement());

        if (theme != null) {
            this.theme = theme;
        }

        // setThemeColor must run after the theme override above, or a theme passed to the
        // constructor would be ignored.
        setTranslateMessages();
        setThemeColor();

        // Without a logo image the whole logo wrapper is hidden, not just the img element.
        if (setting.getLogoImage() != null) {
            parser.setAttribute("logo_image", "src", setting.getLogoImage());
        } else {
            parser.hide("logo_image_wrapper");
        }

        getElement().getClassList().addAll(CollectionUtil.list(
                "d-flex", "flex-column", "flex-root", "min-h-500px"
        ));

        // Only the login_wrapper subtree becomes this component's content; parser elements outside
        // it are not attached here.
        getElement().appendChild(wrapper.getElement());
    }

    /**
     * After either call exactly one of the two views is visible; neither method clears error
     * panels.
     */
    public void showLoginView() {
        ComponentHelper.show(loginView);
        ComponentHelper.hide(requestView);
    }

    public void showRequestView() {
        ComponentHelper.show(requestView);
        ComponentHelper.hide(loginView);
    }

    private void setThemeColor() {
        // The background color is set as an inline style, while the text and button colors come
        // from the theme's CSS class names.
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

    private void setTranslateMessages() {
        // When titles are turned off, the header is hidden with d-none and the min-h-520px class
        // is removed from the form wrapper, so its minimum height no longer comes from that class.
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

        // These write the default error texts up front; showAlternativeErrorMessage may replace
        // them before an error panel is shown.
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
        // The remember-me cookie value is taken as the saved login name; a null or blank value
        // leaves the field empty.
        if (AdminSetting.getAdminSetting().isUseRememberMe()) {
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
        // The name attribute uses the same remember-me key as the cookie read below.
        rememberMeField.getElement().setAttribute("name", "remember-me");
        rememberMeField.setClassName("mt-3");
        // The checkbox starts checked only when the cookie holds a non-blank value, which matches
        // the condition for the name prefill in createLoginNameField.
        if (AdminSetting.getAdminSetting().isUseRememberMe()) {
            String loginName = AdminHelper.getCookieValue("remember-me");
            if (StringUtils.isNotBlank(loginName)) {
                rememberMeField.setValue(true);
            }
        }
        return rememberMeField;
    }

    public void errorLoginSubmit() {
        errorLoginSubmit(true, null, null);
    }

    /**
     * With defaultError true, the passed title and description are ignored and the setting texts
     * are shown; with false they are written as given, even when null.
     */
    public void errorLoginSubmit(boolean defaultError, String title, String description) {
        showAlternativeErrorMessage(errorLoginSubmit, defaultError, title, description,
                setting.getErrorLoginSubmitTitle(), setting.getErrorLoginSubmitDescription(),
                "error_login_submit_title", "error_login_submit_description");
    }

    public void errorRequestSubmit(boolean defaultError, String title, String description) {
        showAlternativeErrorMessage(errorRequestSubmit, defaultError, title, description,
                setting.getErrorRequestSubmitTitle(), setting.getErrorRequestSubmitDescription(),
                "error_request_submit_title", "error_request_submit_description");
    }


    public void errorRequestSubmit() {
        errorRequestSubmit(true, null, null);
    }

    /**
     * Hides both error panels, whichever view is showing.
     */
    public void resetError() {
        ComponentHelper.hide(errorLoginSubmit);
        ComponentHelper.hide(errorRequestSubmit);
    }

    /**
     * Finds the title and description nodes inside the given error element by their template-id
     * attribute, writes the chosen texts into them and then shows the element. For example,
     * errorLoginSubmit() passes true with two nulls, so the nulls are replaced by
     * getErrorLoginSubmitTitle and getErrorLoginSubmitDescription before anything is written.
     */
    protected void showAlternativeErrorMessage(Element element, boolean defaultError, String title, String description, String defaultTitle, String defaultDescription, String titleTemplateId, String descriptionTemplateId) {
        if (defaultError) {
            title = defaultTitle;
            description = defaultDescription;
        }
        ComponentHelper.setText(ComponentHelper.retrieveElement(element, new ComponentHelper.MatchNode() {
            @Override
            public boolean match(Element child, String... value) {
                // The null check stops children without a template-id from throwing on equals; the
                // varargs value is not used by this matcher.
                return child.getAttribute("template-id") != null && child.getAttribute("template-id").equals(titleTemplateId);
            }
        }), title);
        ComponentHelper.setText(ComponentHelper.retrieveElement(element, new ComponentHelper.MatchNode() {
            @Override
            public boolean match(Element child, String... value) {
                return child.getAttribute("template-id") != null && child.getAttribute("template-id").equals(descriptionTemplateId);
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

    public Element getLoginForm() {
        return loginForm;
    }

    public Element getRequestForm() {
        return requestForm;
    }
}
