/*
 * Changes the admin user view form according to whether an MFA secret is set. When the mfaSecret
 * field's value converts to true, the field's component becomes a reset button. That button opens
 * a confirmation dialog that clears the secret with null, then closes the dialog and reloads the
 * page. Otherwise the field is hidden. Forms for classes that are not assignable to
 * getAssignableClass() are passed to the superclass.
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
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.admin.view.service.entity.tenant.AdminUserEntityService;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.ComponentField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.tenant.security.service.AdminUserServiceHelper;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 100)
public class AdminUserEntityServiceExtensionManager extends AbstractAdminEntityServiceExtensionHandler {
    public AdminUserEntityServiceExtensionManager(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager) {
    }

    /**
     * After viewEntityForm handler
     */
    @Override
    public ExtensionResultStatusType postViewEntityForm(final Class<?> metadataEntityClass, final EntityMetadata entityMetadata, final EntityRequest request, final ExtensionResultHolder<EntityForm> resultHolder) {
        // isAssignableFrom matches the admin user entity class and any subclass of it.
        if (getAssignableClass().isAssignableFrom(metadataEntityClass)) {
            EntityForm entityForm = resultHolder.getResult();
            ComponentField mfaSecret = (ComponentField) entityForm.getFields().get("mfaSecret");
            // A null or false value counts as no secret, and the field is then hidden.
            boolean mfaSecretValue = BooleanUtils.toBoolean(mfaSecret.getValue());
            if (mfaSecretValue) {
                // The form id is captured here, so the dialog action clears the secret of the user
                // shown when the form was built.
                String id = entityForm.getId();
                Button button = new Button();
                button.addClassNames("btn", "btn-sm", "btn-danger", "ms-1");
                button.setText(MessageSourceHelper.getMessage("AdminUser_MfaSecret_Reset"));
                String modalTitle = MessageSourceHelper.getMessage("AdminUser_MfaSecret_Reset_Title");
                String modalDescription = MessageSourceHelper.getMessage("AdminUser_MfaSecret_Reset_Description");
                // The double cast gives the click listener a Serializable type, as Vaadin session
                // state requires.
                button.addClickListener((ComponentEventListener & Serializable) (ComponentEventListener<ClickEvent<Button>>) event -> {
                    ConfirmDialog confirmDialog = new ConfirmDialog(modalTitle, modalDescription, new ModalAction() {
                        @Override
                        public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                            // Passing null clears the secret, and the reload then redraws the
                            // form, which now hides the field.
                            AdminUserServiceHelper.setMfaSecret(id, null);
                            dialog.closeDialog();
                            UI.getCurrent().getPage().reload();
                        }
                    });
                    confirmDialog.createDialog().open();
                });
                // The button replaces the field's component, and the label is shown so the row
                // stays identifiable.
                mfaSecret.setComponent(button);
                mfaSecret.setShowLabel(true);
            } else {
                entityForm.setHidden("mfaSecret", true);
            }
            return ExtensionResultStatusType.HANDLED;
        }
        return super.postViewEntityForm(metadataEntityClass, entityMetadata, request, resultHolder);
    }

    /**
     * This is a protected hook, so a subclass can apply the same MFA handling to another entity
     * class.
     */
    protected Class<?> getAssignableClass() {
        return AdminUserEntityService.ENTITY_CLASS;
    }
}
