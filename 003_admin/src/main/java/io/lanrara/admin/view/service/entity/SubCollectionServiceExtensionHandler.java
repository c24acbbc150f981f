/*
 * Contract for plugging per-entity behaviour into sub-collection screens: listing, removing,
 * opening a form, creating from a selection, saving and listing reference entities for a child
 * collection. Each method returns an ExtensionResultStatusType, so a handler can decline with
 * NOT_HANDLED. Results travel back through the ExtensionResultHolder argument, or, for listing,
 * through the collection field carried inside the holder.
 */
package io.lanrara.admin.view.service.entity;

import io.lanrara.admin.view.service.entity.data.CollectionFieldHolder;
import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;

import java.util.List;

public interface SubCollectionServiceExtensionHandler extends ExtensionHandler {
    ExtensionResultStatusType getSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder);

    /**
     * Declares Exception, so a handler may abort a deletion by throwing instead of returning a
     * status.
     */
    ExtensionResultStatusType removeSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder, List<String> ids) throws Exception;

    ExtensionResultStatusType getSubCollectionForm(Class<?> assignedEntityClass, CollectionField collectionField, String recordId, ExtensionResultHolder<EntitySupported> resultHolder);

    ExtensionResultStatusType createSubCollectionBySelectionEntity(Class<?> assignedEntityClass, CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder);

    ExtensionResultStatusType saveSubCollectionItemByEntityForm(Class<?> assignedEntityClass, Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder);

    ExtensionResultStatusType getReferenceEntityList(Class<?> metadataEntityClass, Class entityClass, String propertyName, ExtensionResultHolder<EntityList> resultHolder);
}
