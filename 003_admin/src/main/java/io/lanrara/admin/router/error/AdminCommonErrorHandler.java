/*
 * Handles uncaught request errors by logging them. When a UI is bound to the current thread, it
 * replaces that UI's content with the shared error template for status 500. If building or showing
 * the template throws, a centred failure notification is shown instead, and closing it navigates
 * to the root route.
 */
package io.lanrara.admin.router.error;

import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.server.Command;
import com.vaadin.flow.server.ErrorEvent;
import com.vaadin.flow.server.ErrorHandler;

import io.lanrara.admin.view.resolver.ComponentHelper;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminCommonErrorHandler implements ErrorHandler, AdminPageError {

    private static final Logger log = LoggerFactory.getLogger(AdminCommonErrorHandler.class);

    private static final int STATUS = 500;

    @Override
    public void error(ErrorEvent errorEvent) {
        log.error("Error occurred during process request",errorEvent.getThrowable());
        if(UI.getCurrent() != null) {
            // The intersection cast makes the lambda serializable. access runs it with the UI's
            // session locked rather than directly on this thread.
            UI.getCurrent().access((Command & Serializable) () -> {
                try {
                    Div div = getErrorDiv(STATUS, errorEvent.getThrowable().getMessage());
                    UI.getCurrent().removeAll();
                    UI.getCurrent().add(div);
                }catch(Exception e) {
                    e.printStackTrace();
                    Notification notice = ComponentHelper.createFailedNotification(getNotificationErrorMessage(STATUS));
                    notice.setPosition(Notification.Position.MIDDLE);
                    // Navigation to the root happens only once the notification is detached, for
                    // example after it closes.
                    notice.addDetachListener((DetachEvent detachEvent) -> UI.getCurrent().navigate("/"));
                    notice.open();
                }
            });
        }
    }
}
