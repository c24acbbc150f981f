/*
 * Base class for grid view extension handlers whose createSubCollectionField declines every
 * request by returning NOT_HANDLED, so subclasses override only the hooks they handle.
 */
package io.lanrara.admin.view.theme.metronic.grid;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.theme.metronic.grid.extension.GridViewExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.type.CollectionFieldViewType;

public abstract class AbstractGridViewExtensionHandler implements
		GridViewExtensionHandler {

	@Override
	public ExtensionResultStatusType createSubCollectionField(
			CollectionFieldViewType viewType,
			final CollectionField collectionField,
			final AdminEntityService adminEntityService, final ExtensionResultHolder<Component> erh) {
		// Neither the view type nor the result holder is read or written here.
		return ExtensionResultStatusType.NOT_HANDLED;
	}
}
