/*
 * Supplies every text, the logo path and the colour theme for the login and access-request
 * screens, bound from configuration properties under platform.config.admin.view.login. Each text
 * getter takes the configured value when it is not blank, otherwise a built-in fallback, and
 * resolves the result through MessageSourceHelper as a message key. Title and description are the
 * exception: their fallbacks are literal text returned without any lookup. Translation runs on
 * every getter call, not at binding time, while the setters only store what the binder passes in.
 * Static code can reach the bound instance through get(), which depends on the application context
 * being ready.
 */
package io.lanrara.admin.view.security.module.login;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.i18n.service.MessageSourceHelper;

import java.io.Serializable;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 로그인 화면 설정을 관리하는 클래스입니다.
 * <p>
 * 이 클래스는 platform.config.admin.view.login 접두사를 가진 설정을 자동으로 바인딩합니다.
 * 설정값이 없는 경우 기본값을 사용하며, MessageSource를 통해 다국어 지원을 제공합니다.
 * </p>
 *
 * <p>주요 기능:
 * <ul>
 *   <li>로그인/권한요청 화면의 모든 텍스트 요소 관리</li>
 *   <li>색상 테마 설정</li>
 *   <li>로고 이미지 설정</li>
 *   <li>다국어 지원</li>
 * </ul>
 * </p>
 *
 * @see ConfigurationProperties
 * @see MessageSourceHelper
 * @see LoginTheme
 */
@Configuration
@ConfigurationProperties(prefix = "platform.config.admin.view.login")
public class LoginFormSetting implements Serializable {


    /**
     * TITLE and DESCRIPTION are literal display text, not message keys; getTitle and
     * getDescription return them untranslated when nothing is configured.
     */
    private static final String TITLE = "Welcome";
    private static final String DESCRIPTION = "Lanrara Admin Control Panel with micro-service";
    /**
     * These constants are message keys handed to translate(value, key) as fallbacks, so the actual
     * text comes from the message source.
     */
    private static final String LOGIN_FORM_TITLE = "Login_HeaderLoginForm";
    private static final String REQUEST_FORM_TITLE = "Login_HeaderRequestForm";
    private static final String LABEL_LOGIN_NAME = "Login_LabelLoginName";
    private static final String LABEL_PASSWORD = "Login_LabelPassword";
    private static final String LABEL_REMEMBER_ME = "Login_LabelRememberMe";
    private static final String LABEL_REQUEST = "Login_LabelRequest";
    private static final String ERROR_LOGIN_NAME = "error.message.regex.loginName";
    private static final String ERROR_PASSWORD = "error.message.regex.password";
    private static final String ERROR_REQUEST = "Login_ErrorRequest";
    private static final String ERROR_LOGIN_SUBMIT_TITLE = "Login_ErrorLoginSubmitTitle";
    private static final String ERROR_LOGIN_SUBMIT_DESCRIPTION = "Login_ErrorLoginSubmitDescription";
    private static final String ERROR_REQUEST_SUBMIT_TITLE = "Login_ErrorRequestSubmitTitle";
    private static final String ERROR_REQUEST_SUBMIT_DESCRIPTION = "Login_ErrorRequestSubmitDescription";
    private static final String BUTTON_LOGIN_TEXT = "Login_ButtonLoginText";
    private static final String BUTTON_REQUEST_TEXT = "Login_ButtonRequestText";
    private static final String BUTTON_LINK_LOGIN_TEXT = "Login_ButtonLinkLoginText";
    private static final String BUTTON_LINK_REQUEST_TEXT = "Login_ButtonLinkRequestText";
    private static final String ERROR_USER_INACTIVE_TITLE = "Login_ErrorUserInactiveTitle";
    private static final String ERROR_USER_INACTIVE_DESCRIPTION = "Login_ErrorUserInactiveDescription";
    /**
     * Configured values are kept raw, and a configured value is itself used as a message key by
     * the getters.
     */
    private String title;
    private String description;
    /**
     * A Boolean wrapper lets an absent property stay null, so isViewTitle can tell "not set" apart
     * from an explicit false.
     */
    private Boolean viewTitle;
    private String logoImage;
    private String loginFormTitle;
    private String requestFormTitle;
    private String labelLoginName;
    private String labelPassword;
    private String labelRemeberMe;
    private String labelRequest;
    private String errorLoginName;
    private String errorPassword;
    private String errorRemeberMe;
    private String errorRequest;
    private String errorLoginSubmitTitle;
    private String errorLoginSubmitDescription;
    private String errorRequestSubmitTitle;
    private String errorRequestSubmitDescription;
    private String errorUserInactiveTitle;
    private String errorUserInactiveDescription;

    // button text
    private String buttonLoginText;
    private String buttonLinkLoginText;
    private String buttonRequestText;
    private String buttonLinkRequestText;

    /**
     * The initializer covers an absent property; an explicit setTheme(null) is still possible and
     * is handled in getTheme.
     */
    private LoginTheme theme = LoginTheme.BLUE;


    /**
     * 타이틀 보기 여부를 반환합니다.
     *
     * @return 타이틀 보기 여부
     * @implNote 기본값: [true]
     */
    public boolean isViewTitle() {
        // null becomes true; an explicit false or true is returned unchanged, so the title is
        // shown unless configured off.
        return BooleanUtils.toBooleanDefaultIfNull(this.viewTitle, true);
    }

    /**
     * 로그인 화면 설정을 가져옵니다.
     *
     * @return LoginFormSetting 인스턴스
     */
    public static final LoginFormSetting get() {
        // Each call goes back to the application context through ApplicationContextHolder rather
        // than caching the instance here.
        return ApplicationContextHolder.getBean(LoginFormSetting.class);
    }

    /**
     * 타이틀을 반환합니다. 설정된 타이틀에 대해 MessageSource 를 통한 번역을 시도합니다.
     *
     * @return 번역된 타이틀 문자열
     * @implNote 기본값: [Welcome]
     */
    public String getTitle() {
        // isBlank treats null, "" and whitespace alike: "  " returns "Welcome" as is, while a
        // value such as "Login_Title" is looked up as a message key.
        if (StringUtils.isBlank(this.title)) return TITLE;
        return translate(this.title);

    }

    public String getDescription() {
        // Same rule as getTitle: blank returns DESCRIPTION untranslated, anything else is looked
        // up.
        if (StringUtils.isBlank(this.description)) return DESCRIPTION;
        return translate(this.description);
    }

    public String getLoginFormTitle() {
        // For example, with loginFormTitle unset, the key Login_HeaderLoginForm is resolved
        // instead.
        return translate(this.loginFormTitle, LOGIN_FORM_TITLE);
    }

    public String getRequestFormTitle() {
        return translate(this.requestFormTitle, REQUEST_FORM_TITLE);
    }

    public String getLabelLoginName() {
        return translate(this.labelLoginName, LABEL_LOGIN_NAME);
    }

    public String getLabelPassword() {
        return translate(this.labelPassword, LABEL_PASSWORD);
    }

    public String getLabelRememberMe() {
        // Reads the field filled by setLabelRemeberMe, so configuration must use the property name
        // spelled like that setter, not like this getter.
        return translate(this.labelRemeberMe, LABEL_REMEMBER_ME);
    }

    public String getLabelRequest() {
        return translate(this.labelRequest, LABEL_REQUEST);
    }

    public String getButtonLoginText() {
        return translate(this.buttonLoginText, BUTTON_LOGIN_TEXT);
    }

    public String getButtonLinkLoginText() {
        return translate(this.buttonLinkLoginText, BUTTON_LINK_LOGIN_TEXT);
    }

    public String getButtonRequestText() {
        return translate(this.buttonRequestText, BUTTON_REQUEST_TEXT);
    }

    public String getButtonLinkRequestText() {
        return translate(this.buttonLinkRequestText, BUTTON_LINK_REQUEST_TEXT);
    }

    public String getLogoImage() {
        // Returned exactly as configured, with no default and no translation; null when the
        // property is absent.
        return this.logoImage;
    }

    public String getErrorLoginName() {
        // The fallback keys for the login-name and password errors use the dotted
        // error.message.regex form rather than the Login_ prefix.
        return translate(this.errorLoginName, ERROR_LOGIN_NAME);
    }

    public String getErrorPassword() {
        return translate(this.errorPassword, ERROR_PASSWORD);
    }

    public String getErrorRequest() {
        return translate(this.errorRequest, ERROR_REQUEST);
    }

    public String getErrorLoginSubmitTitle() {
        return translate(this.errorLoginSubmitTitle, ERROR_LOGIN_SUBMIT_TITLE);
    }

    public String getErrorLoginSubmitDescription() {
        return translate(this.errorLoginSubmitDescription, ERROR_LOGIN_SUBMIT_DESCRIPTION);
    }

    public String getErrorRequestSubmitTitle() {
        return translate(this.errorRequestSubmitTitle, ERROR_REQUEST_SUBMIT_TITLE);
    }

    public String getErrorRequestSubmitDescription() {
        return translate(this.errorRequestSubmitDescription, ERROR_REQUEST_SUBMIT_DESCRIPTION);
    }

    public String getErrorUserInactiveTitle() {
        return translate(this.errorUserInactiveTitle, ERROR_USER_INACTIVE_TITLE);
    }

    public String getErrorUserInactiveDescription() {
        return translate(this.errorUserInactiveDescription, ERROR_USER_INACTIVE_DESCRIPTION);
    }

    public LoginTheme getTheme() {
        // Maps a theme cleared to null back to BLUE, so callers always receive a theme.
        return this.theme == null ? LoginTheme.BLUE : this.theme;
    }

    /**
     * Passes no fallback key; within this class it is reached only with a non-blank value, so the
     * lookup always gets that value.
     */
    private String translate(final String message) {
        return translate(message, null);
    }

    private String translate(final String message, final String defaultMessage) {
        // Picks the configured value when it is not blank, otherwise the fallback key; e.g. ("",
        // "Login_LabelRequest") gives "Login_LabelRequest".
        final String msg = StringUtils.defaultIfBlank(message, defaultMessage);
        // Yields an empty string instead of a lookup only when the value is blank and no fallback
        // was given.
        return msg == null ? "" : MessageSourceHelper.getMessage(msg);
    }


    /**
     * Setters are the binding targets for the configuration properties; they store blank or null
     * as given and leave defaulting to the getters.
     */
    public void setTitle(final String title) {

        this.title = title;
    }

    public void setDescription(final String description) {

        this.description = description;
    }

    public void setViewTitle(final Boolean viewTitle) {

        this.viewTitle = viewTitle;
    }

    public void setLogoImage(final String logoImage) {

        this.logoImage = logoImage;
    }

    public void setLoginFormTitle(final String loginFormTitle) {

        this.loginFormTitle = loginFormTitle;
    }

    public void setRequestFormTitle(final String requestFormTitle) {

        this.requestFormTitle = requestFormTitle;
    }

    public void setLabelLoginName(final String labelLoginName) {

        this.labelLoginName = labelLoginName;
    }

    public void setLabelPassword(final String labelPassword) {

        this.labelPassword = labelPassword;
    }

    /**
     * This setter's spelling fixes the bound property name for the remember-me label.
     */
    public void setLabelRemeberMe(final String labelRemeberMe) {

        this.labelRemeberMe = labelRemeberMe;
    }

    public void setLabelRequest(final String labelRequest) {

        this.labelRequest = labelRequest;
    }

    public void setErrorLoginName(final String errorLoginName) {

        this.errorLoginName = errorLoginName;
    }

    public void setErrorPassword(final String errorPassword) {

        this.errorPassword = errorPassword;
    }

    public void setErrorRemeberMe(final String errorRemeberMe) {

        this.errorRemeberMe = errorRemeberMe;
    }

    public void setErrorRequest(final String errorRequest) {

        this.errorRequest = errorRequest;
    }

    public void setErrorLoginSubmitTitle(final String errorSubmitTitle) {

        this.errorLoginSubmitTitle = errorSubmitTitle;
    }

    public void setErrorLoginSubmitDescription(final String errorSubmitDescription) {

        this.errorLoginSubmitDescription = errorSubmitDescription;
    }

    public void setErrorRequestSubmitTitle(final String errorRequestSubmitTitle) {

        this.errorRequestSubmitTitle = errorRequestSubmitTitle;
    }

    public void setErrorRequestSubmitDescription(final String errorRequestSubmitDescription) {

        this.errorRequestSubmitDescription = errorRequestSubmitDescription;
    }

    public void setErrorUserInactiveTitle(final String errorUserInactiveTitle) {

        this.errorUserInactiveTitle = errorUserInactiveTitle;
    }

    public void setErrorUserInactiveDescription(final String errorUserInactiveDescription) {

        this.errorUserInactiveDescription = errorUserInactiveDescription;
    }

    public void setButtonLoginText(final String buttonLoginText) {

        this.buttonLoginText = buttonLoginText;
    }

    public void setButtonLinkLoginText(final String buttonLinkLoginText) {

        this.buttonLinkLoginText = buttonLinkLoginText;
    }

    public void setButtonRequestText(final String buttonRequestText) {

        this.buttonRequestText = buttonRequestText;
    }

    public void setButtonLinkRequestText(final String buttonLinkRequestText) {

        this.buttonLinkRequestText = buttonLinkRequestText;
    }

    /**
     * null is accepted here; getTheme turns it back into BLUE.
     */
    public void setTheme(final LoginTheme theme) {

        this.theme = theme;
    }
}
