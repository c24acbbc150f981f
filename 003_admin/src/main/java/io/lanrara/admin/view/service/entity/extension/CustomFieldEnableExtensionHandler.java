/*
 * Extension handler tied to CustomFieldDTO whose isEnabled returns false. When the metadata
 * supports custom fields, its postViewEntityForm builds a GeneralButton whose action reloads the
 * current browser page through Vaadin. In every case it returns HANDLED_CONTINUE.
 */
package io.lanrara.admin.view.service.entity.extension;

import com.vaadin.flow.component.UI;

import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntitySupportView;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.EntitySupportedService;
import io.lanrara.common.presentation.component.button.ButtonAction;
import io.lanrara.common.presentation.component.button.GeneralButton;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.tenant.management.data.CustomFieldDTO;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 2147483547)
public class CustomFieldEnableExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    @Override
    public boolean isEnabled() {
        // Reports this handler as disabled; the value is fixed, so turning the handler on means
        // changing this return.
        return false;
    }

    @Override
    protected Class<?> getAssignableClass() {
        // Returns CustomFieldDTO as the assignable class this handler is tied to.
        return CustomFieldDTO.class;
    }

    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
        EntityForm entityForm = resultHolder.getResult();
        boolean supportCustomField = entityMetadata.isSupportCustomField();
        if (supportCustomField) {
            GeneralButton button = new GeneralButton().withAction(new ButtonAction() {
                @Override
                public void process(EntitySupportedService adminEntityService, EntitySupported entityForm, EntitySupportView entitySupportView) {
                    // UI.getCurrent() is bound to the thread handling the current Vaadin request,
                    // so this reload works only when the action runs inside that UI context;
                    // outside it the call returns null.
                    UI.getCurrent().getPage().reload();
                }
            });
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }
}
