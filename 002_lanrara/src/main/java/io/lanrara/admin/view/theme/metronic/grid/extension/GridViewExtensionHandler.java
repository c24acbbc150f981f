/*
 * Extension point for the grid view. A handler may build the component for a sub-collection field,
 * and the manager that holds the handlers is defined next to it.
 */
package io.lanrara.admin.view.theme.metronic.grid.extension;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.type.CollectionFieldViewType;

public interface GridViewExtensionHandler extends ExtensionHandler {

    /**
     * Returns a status and passes any built component out through the result holder.
     */
    ExtensionResultStatusType createSubCollectionField(CollectionFieldViewType viewType, CollectionField field, AdminEntityService adminEntityService, ExtensionResultHolder<Component> result);
}
