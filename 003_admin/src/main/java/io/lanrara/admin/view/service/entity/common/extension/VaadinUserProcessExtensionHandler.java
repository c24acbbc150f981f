/*
 * Adds a button to a user's entity form that opens that user's page in the admin UI. The handler
 * is registered with the manager named in its annotation at priority 100. When called, it picks a
 * label and a relative path from the user's site type, then attaches a button whose action opens
 * that path.
 */
package io.lanrara.admin.view.service.entity.common.extension;

import com.vaadin.flow.component.UI;

import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntitySupportView;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.EntitySupportedService;
import io.lanrara.common.presentation.component.button.ButtonAction;
import io.lanrara.common.presentation.component.button.FormButton;
import io.lanrara.common.presentation.component.button.GeneralButton;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.util.type.SiteType;

@RegisterExtensionHandler(
        manager = "rcmUserProcessExtensionManager",
        priority = 100
)
public class VaadinUserProcessExtensionHandler implements UserProcessExtensionHandler {

    @Override
    public ExtensionResultStatusType addEntityLinkButton(User user, EntityForm entityForm) {
        final String buttonUrl;
        final String buttonText;
        // ADMIN site users link to admin-user/{id}, and every other site type goes to
        // customer-management/{id}; for example, a non-admin user with id 42 gives
        // customer-management/42.
        if(user.getSiteType().equals(SiteType.ADMIN)) {
            buttonText = "ADMIN";
            buttonUrl = "admin-user/" + user.getId();
        } else {
            buttonText = "CUSTOMER";
            buttonUrl = "customer-management/" + user.getId();
        }

        entityForm.addButton(FormActionType.NONE, new FormButton[]{new GeneralButton().withText(buttonText)
                .addCssClass("btn-info").withAction(new ButtonAction() {
                    @Override
                    public void process(EntitySupportedService service, EntitySupported entity, EntitySupportView view) {
                        // buttonUrl is fixed when the form is built, and Page.open with no target
                        // opens it in a new browser window.
                        UI.getCurrent().getPage().open(buttonUrl);
                    }
                })});

        // Always HANDLED, whatever the site type.
        return ExtensionResultStatusType.HANDLED;
    }
}
