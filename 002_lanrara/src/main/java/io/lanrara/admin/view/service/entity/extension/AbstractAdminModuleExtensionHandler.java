/*
 * Abstract base for module extension handlers. Each of the four sub-collection hooks of
 * AdminModuleExtensionHandler returns NOT_HANDLED by default, so a concrete module overrides only
 * the operations it actually takes over.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.admin.view.service.entity.data.CollectionFieldHolder;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;

import java.util.List;

import static io.lanrara.common.extension.ExtensionResultStatusType.NOT_HANDLED;

public abstract class AbstractAdminModuleExtensionHandler implements AdminModuleExtensionHandler {

	@Override
	public ExtensionResultStatusType getModuleSubCollectionRecords(CollectionFieldHolder holder) {
		return NOT_HANDLED;
	}

	@Override
	public ExtensionResultStatusType removeModuleSubCollectionRecords(CollectionFieldHolder holder, List<String> ids) {
		return NOT_HANDLED;
	}

	/**
	 * The default leaves resultHolder unfilled for any recordId, including null.
	 */
	@Override
	public ExtensionResultStatusType getModuleSubCollectionForm(ExtensionResultHolder<EntitySupported> resultHolder, Class<?> assignedEntityClass, CollectionField collectionField, String recordId) {
		return NOT_HANDLED;
	}

	/**
	 * The default saves nothing and puts no EntityOperationResult in the holder.
	 */
	@Override
	public ExtensionResultStatusType saveModuleSubCollectionItemByEntityForm(Class<?> assignedEntityClass, Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
		return NOT_HANDLED;
	}
}
