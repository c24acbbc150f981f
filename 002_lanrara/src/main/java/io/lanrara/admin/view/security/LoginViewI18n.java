/*
 * Holds message keys or texts for a login dialog, filled in by chained with* calls, and resolves
 * each one through MessageSourceHelper.getMessage only when its getter is read. The stored fields
 * keep the raw values. Lombok's generated equals, hashCode and toString use getters by default
 * where they exist, so they see the resolved texts. The dialog description can take one extra
 * message argument from the notification type.
 */
package io.lanrara.admin.view.security;

import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.type.NotificationType;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * Lombok generates setters and the other accessors; each explicit getter below replaces the
 * generated one, so reading a property returns its resolved text rather than the stored value.
 */
@Data
@EqualsAndHashCode
public class LoginViewI18n implements Serializable {

    protected String dialogTitle;
    protected String dialogDescription;
    protected String retryCountErrorMessage;
    protected String expiredErrorMessage;
    protected String notMatchedErrorMessage;
    protected String causeLabel;
    protected String causeErrorMessage;
    /**
     * When non-null, its translated type becomes the argument of the description message; when
     * null, the description is resolved with no arguments.
     */
    protected NotificationType notificationType;
    protected String cancelButtonText;
    protected String submitButtonText;

    public LoginViewI18n withDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        return this;
    }

    public LoginViewI18n withDialogDescription(String dialogDescription) {
        this.dialogDescription = dialogDescription;
        return this;
    }

    /**
     * Sets the description and its argument source together, so getDialogDescription picks the
     * argument form.
     */
    public LoginViewI18n withDialogDescription(String dialogDescription, NotificationType notificationType) {
        this.dialogDescription = dialogDescription;
        this.notificationType = notificationType;
        return this;
    }

    public LoginViewI18n withRetryCountErrorMessage(String retryCountErrorMessage) {
        this.retryCountErrorMessage = retryCountErrorMessage;
        return this;
    }

    public LoginViewI18n withExpiredErrorMessage(String expiredErrorMessage) {
        this.expiredErrorMessage = expiredErrorMessage;
        return this;
    }

    public LoginViewI18n withNotMatchedErrorMessage(String notMatchedErrorMessage) {
        this.notMatchedErrorMessage = notMatchedErrorMessage;
        return this;
    }

    public LoginViewI18n withCauseLabel(String causeLabel) {
        this.causeLabel = causeLabel;
        return this;
    }

    public LoginViewI18n withCauseErrorMessage(String causeErrorMessage) {
        this.causeErrorMessage = causeErrorMessage;
        return this;
    }

    public LoginViewI18n withCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
        return this;
    }

    public LoginViewI18n withSubmitButtonText(String submitButtonText) {
        this.submitButtonText = submitButtonText;
        return this;
    }

    public String getDialogTitle() {
        return getTranslatedValue(dialogTitle);
    }

    /**
     * Chooses the lookup by notificationType: with a type, notificationType.getTranslatedType() is
     * passed as the single message argument; without one, the plain lookup runs.
     */
    public String getDialogDescription() {
        if (notificationType != null) {
            return getTranslatedValue(dialogDescription, notificationType.getTranslatedType());
        } else {
            return getTranslatedValue(dialogDescription);
        }
    }

    public String getRetryCountErrorMessage() {
        return getTranslatedValue(this.retryCountErrorMessage);
    }

    public String getExpiredErrorMessage() {
        return getTranslatedValue(this.expiredErrorMessage);
    }

    public String getNotMatchedErrorMessage() {
        return getTranslatedValue(this.notMatchedErrorMessage);
    }

    public String getCauseLabel() {
        return getTranslatedValue(this.causeLabel);
    }

    public String getCauseErrorMessage() {
        return getTranslatedValue(this.causeErrorMessage);
    }

    public String getCancelButtonText() {
        return getTranslatedValue(this.cancelButtonText);
    }

    public String getSubmitButtonText() {
        return getTranslatedValue(this.submitButtonText);
    }

    /**
     * All getters pass through here; calls without extra values pass an empty array, not null.
     */
    public String getTranslatedValue(String txt, Object... values) {
        return MessageSourceHelper.getMessage(txt, values);
    }
}
