/*
 * Post-processes viewed entity forms whose metadata supports custom fields by removing, from the
 * inline map field, the keys that the metadata also lists as separate custom field properties.
 * postViewEntityForm edits the form already held in the result holder and returns NOT_HANDLED in
 * every case.
 */
package io.lanrara.admin.view.service.entity.tenant.extension;

import io.lanrara.admin.view.service.entity.ProfilePresentationService;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AbstractProfileServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.StringUtil;
import io.lanrara.endpoint.cms.SubscriberClientService;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Registered with the same manager as the admin user handler, at priority 2147483647, the largest
 * int value.
 */
@RegisterExtensionHandler(
        manager = "rcmAdminEntityServiceExtensionManager",
        priority = 2147483647
)
public class CustomFieldEntityServiceExtensionHandler extends AbstractProfileServiceExtensionHandler {
    public CustomFieldEntityServiceExtensionHandler(@Qualifier("rcmSubscriberClientService") SubscriberClientService subscriberClientService,
                                                    @Autowired(required = false) ProfilePresentationService profilePresentationService,
                                                    @Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager) {
        super(subscriberClientService, profilePresentationService, moduleManager);
    }

    @Override
    protected Class<?> getAssignableClass() {
        return null;
    }

    /**
     * Requires the result holder to already contain a form; only that form's custom field property
     * is read and changed. Forms where that property is missing, not an InlineMapField, or without
     * a map value are left as they are.
     */
    @Override
    @SuppressWarnings("unchecked")
    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
        if (entityMetadata.isSupportCustomField()) {
            List<String> customFieldPropertyNames = entityMetadata.getCustomFieldPropertyNames();
            if (CollectionUtils.isNotEmpty(customFieldPropertyNames)) {
                EntityForm entityForm = resultHolder.getResult();
                if (entityForm.getFields().containsKey(entityMetadata.getCustomFieldProperty())) {
                    Field<?, ?> field = entityForm.getFields().get(entityMetadata.getCustomFieldProperty());
                    if (field instanceof InlineMapField inlineMapField) { // inline save supported
                        if (inlineMapField.getMapValue().hasValue()) {
                            Map<String, String> mapValue = inlineMapField.getSimpleMapValue();
                            // Each listed property name is cut to the part after "CUSTOM_FIELD||"
                            // to get the map key. Example: names ["CUSTOM_FIELD||size"] turn a map
                            // {size=L, note=x} into {note=x}.
                            customFieldPropertyNames.stream()
                                    .map(customField -> StringUtil.subStringAfter(customField, "CUSTOM_FIELD||"))
                                    .forEach(mapValue::remove); // 이미 고정필드로 따로 표시되고있는 필드를 삭제한다.

                            // The reduced map is written back into the field as its simple
                            // attributes.
                            inlineMapField.setSimpleAttributes(mapValue);
                        }
                    }
                }

                for (String customFieldPropertyName : customFieldPropertyNames) {
                }
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
