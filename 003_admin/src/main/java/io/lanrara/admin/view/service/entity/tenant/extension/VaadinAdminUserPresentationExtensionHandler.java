/*
 * Adapts the admin user view form's mfaSecret field. If the user has an MFA secret, the field
 * shows a reset button whose confirmation dialog clears the secret, closes itself and reloads the
 * page; otherwise the field is hidden.
 */
package io.lanrara.admin.view.service.entity.tenant.extension;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.ComponentField;
import io.lanrara.tenant.data.AdminUserDTO;
import io.lanrara.tenant.security.service.AdminUserServiceHelper;

import lombok.SneakyThrows;

import java.io.Serializable;
import java.util.Map;

public class VaadinAdminUserPresentationExtensionHandler implements AdminUserPresentationExtensionHandler {
    @Override
    public ExtensionResultStatusType overrideViewEntityForm(AdminUserDTO user, EntityForm entityForm) {

        if (user.hasMfaSecret()) {
            // add the mfa secret reset button to entity form
            ComponentField mfaSecretField = (ComponentField) entityForm.getFields().get("mfaSecret");

            Button resetMfaButton = new Button();
            resetMfaButton.addClassNames("btn", "btn-sm", "btn-danger", "ms-1");
            resetMfaButton.setText(MessageSourceHelper.getMessage("AdminUser_MfaSecret_Reset"));
            // The dialog texts are resolved once, when the form is built, and captured by the
            // click listener.
            String modalTitle = MessageSourceHelper.getMessage("AdminUser_MfaSecret_Reset_Title");
            String modalDescription = MessageSourceHelper.getMessage("AdminUser_MfaSecret_Reset_Description");
            // The intersection cast makes the lambda Serializable, so the listener can be
            // serialized with the component's state.
            resetMfaButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) buttonClickEvent -> {
                ConfirmDialog dialog = new ConfirmDialog(modalTitle, modalDescription, new ModalAction() {
                    @Override
                    @SneakyThrows
                    public void action(ConfirmDialog dialog, Element primaryButton, Map<String, Component> fieldComponents) {
                        // Passing null clears the secret for the user id captured when the form
                        // was built.
                        AdminUserServiceHelper.setMfaSecret(user.getId(), null);
                        dialog.closeDialog();
                        // Reloading the page rebuilds the form, so it no longer shows the stale
                        // reset button.
                        UI.getCurrent().getPage().reload();
                    }
                });
                dialog
                        .createDialog()
                        .open();
            });

            mfaSecretField.setComponent(resetMfaButton);
            mfaSecretField.setShowLabel(true);
        } else {
            entityForm.setHidden("mfaSecret", true);
        }
        // Both branches report the form as handled.
        return ExtensionResultStatusType.HANDLED;
    }
}
