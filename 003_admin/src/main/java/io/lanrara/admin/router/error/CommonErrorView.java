/*
 * Vaadin error view for exceptions thrown during navigation, shown inside ErrorLayout and open to
 * anonymous users. It appends the error template, using the custom message when one was given and
 * the exception's own message otherwise.
 */
package io.lanrara.admin.router.error;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.ErrorParameter;
import com.vaadin.flow.router.InternalServerError;
import com.vaadin.flow.router.ParentLayout;
import com.vaadin.flow.server.auth.AnonymousAllowed;

import io.lanrara.admin.view.layout.ErrorLayout;

@ParentLayout(ErrorLayout.class)
@AnonymousAllowed
@Tag(Tag.DIV)
public class CommonErrorView extends InternalServerError implements AdminPageError {

    private static final int STATUS = 500;

    @Override
    public int setErrorParameter(BeforeEnterEvent beforeEnterEvent, ErrorParameter<Exception> parameter) {
        String errorMessage = parameter.hasCustomMessage() ? parameter.getCustomMessage() : parameter.getException().getMessage();
        Div div = getErrorDiv(STATUS,errorMessage);
        getElement().appendChild(div.getElement());
        // The returned value is the HTTP status sent with the page, fixed at 500 for every
        // exception.
        return STATUS;
    }
}
