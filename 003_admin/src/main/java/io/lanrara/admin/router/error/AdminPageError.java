/*
 * Shared helpers that map an HTTP status to localized message keys and render the error template
 * into a Div; implementers supply only the status and the message text.
 */
package io.lanrara.admin.router.error;

import com.vaadin.flow.component.html.Div;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.common.i18n.service.MessageSourceHelper;

import org.apache.commons.lang3.StringUtils;

public interface AdminPageError {

    String ERROR_500 = "ErrorPage_Message_500";
    String ERROR_400 = "ErrorPage_Message_400";
    String ERROR_404 = "ErrorPage_Message_404";
    String TEMPLATE_SOURCE = "templates/error/error.htm";

    String NOTIFICATION_POSTFIX = "_Description";

    /**
     * 404 maps to ERROR_404, 400 to 499 map to ERROR_400, and everything else, including 302 or
     * 500, maps to ERROR_500; for example 403 gives ERROR_400.
     */
    default String getMessageKey(int status) {
        if(status == 404) {
            return ERROR_404;
        } else if(status >= 400 && status < 500) {
            return ERROR_400;
        }
        return ERROR_500;
    }

    default String getErrorMessage(int status) {
        return MessageSourceHelper.getMessage(getMessageKey(status));
    }

    default String getNotificationErrorMessage(int status) {
        // For 404 this builds ErrorPage_Message_404_Description.
        String messageKey = getMessageKey(status) + NOTIFICATION_POSTFIX;
        return MessageSourceHelper.getMessage(messageKey);
    }

    default Div getErrorDiv(int status, String message) {
        TemplateResourceParser parser = new TemplateResourceParser(TEMPLATE_SOURCE);
        parser.setText("status", String.valueOf(status));
        parser.setText("title", getErrorMessage(status));
        // A null message becomes an empty description instead of null.
        String errorMessage = StringUtils.defaultString(message);
        parser.setText("description", errorMessage);
        // The cast throws ClassCastException if the parsed template's root component is not a Div.
        return (Div) parser.getComponent();
    }
}
