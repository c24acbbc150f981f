/*
 * Vaadin not-found view that shows the error template with status 404 inside ErrorLayout, in place
 * of the default route-not-found page.
 */
package io.lanrara.admin.router.error;

import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.ErrorParameter;
import com.vaadin.flow.router.NotFoundException;
import com.vaadin.flow.router.ParentLayout;
import com.vaadin.flow.router.RouteNotFoundError;

import io.lanrara.admin.view.layout.ErrorLayout;

@ParentLayout(ErrorLayout.class)
public class CustomNotFoundTarget extends RouteNotFoundError implements AdminPageError {

    private static final int STATUS = 404;
    private static final String ERROR_MESSAGE_DESC = "ErrorPage_Message_404_Description";

    @Override
    public int setErrorParameter(BeforeEnterEvent beforeEnterEvent, ErrorParameter<NotFoundException> errorParameter) {
        // The constant is passed as the description text itself; it equals getMessageKey(404) plus
        // NOTIFICATION_POSTFIX, and 404 is also returned as the HTTP status.
        Div div = getErrorDiv(STATUS,ERROR_MESSAGE_DESC);
        getElement().appendChild(div.getElement());
        return STATUS;
    }
}
