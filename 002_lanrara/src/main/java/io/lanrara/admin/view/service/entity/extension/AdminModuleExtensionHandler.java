/*
 * Declares the sub-collection operations a module can take over: fetching records, removing them
 * by id, building an item form and saving an item. It mirrors the sub-collection hooks of
 * AdminEntityServiceExtensionHandler but takes the CollectionFieldHolder directly.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.admin.view.service.entity.data.CollectionFieldHolder;
import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;

import java.util.List;

public interface AdminModuleExtensionHandler extends ExtensionHandler {

	ExtensionResultStatusType getModuleSubCollectionRecords(CollectionFieldHolder holder);

	ExtensionResultStatusType removeModuleSubCollectionRecords(CollectionFieldHolder holder, List<String> ids);

    /**
     * The parameter order differs from getSubCollectionForm: here the result holder comes first
     * instead of last.
     */
    ExtensionResultStatusType getModuleSubCollectionForm(ExtensionResultHolder<EntitySupported> resultHolder, Class<?> assignedEntityClass, CollectionField collectionField, String recordId);

    ExtensionResultStatusType saveModuleSubCollectionItemByEntityForm(Class<?> assignedEntityClass, Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder);
}
