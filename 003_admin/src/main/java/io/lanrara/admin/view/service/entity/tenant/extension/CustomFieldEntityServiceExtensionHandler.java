/*
 * Adjusts an entity form after it is built: when the metadata supports custom fields, the entries
 * whose keys match the listed custom-field property names are removed from the form's custom-field
 * map field. It changes the EntityForm held in the result holder in place and then reports
 * NOT_HANDLED.
 */
package io.lanrara.admin.view.service.entity.tenant.extension;

import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AbstractProfileServiceExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.StringUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Custom field related handler implementation for entity service extension
 *
 */
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = Integer.MAX_VALUE)
public class CustomFieldEntityServiceExtensionHandler extends AbstractProfileServiceExtensionHandler {

    protected Class<?> getAssignableClass() {
        return null;
    }

    /**
     * The map is changed only when the metadata supports custom fields, lists at least one
     * custom-field property name, and the form holds that property as an InlineMapField with a
     * value. Otherwise the form is left as it was.
     */
    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
        if (entityMetadata.isSupportCustomField()) {
            List<String> customFieldPropertyNames = entityMetadata.getCustomFieldPropertyNames();
            if (CollectionUtils.isNotEmpty(customFieldPropertyNames)) {
                EntityForm entityForm = resultHolder.getResult();
                if (entityForm.getFields().containsKey(entityMetadata.getCustomFieldProperty())) {
                    Field<?, ?> field = entityForm.getFields().get(entityMetadata.getCustomFieldProperty());
                    if (field instanceof InlineMapField) {
                        InlineMapField inlineMapField = (InlineMapField) field;
                        if (inlineMapField.getMapValue().hasValue()) {
                            Map<String, String> mapValue = inlineMapField.getSimpleMapValue();
                            // Each property name is cut after the "CUSTOM_FIELD||" marker to get
                            // its map key; for example, "CUSTOM_FIELD||color" removes the key
                            // "color".
                            customFieldPropertyNames.stream()
                                    .map(customField -> StringUtil.subStringAfter(customField, "CUSTOM_FIELD||"))
                                    .forEach(mapValue::remove);
                            // The map with those keys removed becomes the field's simple
                            // attributes.
                            inlineMapField.setSimpleAttributes(mapValue);
                        }
                    }
                }
                for (String customField : customFieldPropertyNames) {
                }
            }

        }
        // NOT_HANDLED is returned on every path, including after the form has been changed.
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
