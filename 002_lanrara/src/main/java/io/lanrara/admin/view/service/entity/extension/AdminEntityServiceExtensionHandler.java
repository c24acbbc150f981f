/*
 * Declares the hooks an entity-service extension handler can implement around listing, viewing,
 * creating, updating and removing admin entities and their sub-collections. Every hook reports an
 * ExtensionResultStatusType. Most hooks also hand over an ExtensionResultHolder whose content a
 * handler may read and change in place. RevisionHistoryExtensionHandler, for example, adds records
 * to the CollectionFieldHolder it finds there and merges fields into the EntityForm.
 * Implementations are grouped by AdminEntityServiceExtensionManager.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.admin.view.service.entity.data.CollectionFieldHolder;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;

import java.util.List;

public interface AdminEntityServiceExtensionHandler extends ExtensionHandler {

	/**
	 * The holder arrives already filled with the CollectionFieldHolder. A handler checks its
	 * property name and adds records to its collection field in place.
	 */
	ExtensionResultStatusType getSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder);

	/**
	 * This is the only hook in the interface that is declared to throw a checked exception.
	 */
	ExtensionResultStatusType removeSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder, List<String> ids) throws Exception;

    ExtensionResultStatusType getSubCollectionForm(Class<?> assignedEntityClass, CollectionField collectionField, String recordId, ExtensionResultHolder<EntitySupported> resultHolder);

    ExtensionResultStatusType createSubCollectionBySelectionEntity(Class<?> assignedEntityClass, CollectionField collectionField, String propertyName, ExtensionResultHolder<EntityOperationResult> resultHolder);

    ExtensionResultStatusType saveSubCollectionItemByEntityForm(Class<?> assignedEntityClass, Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder);

    ExtensionResultStatusType getReferenceEntityList(Class<?> metadataEntityClass, Class referenceEntityClass, String propertyName, String ownerId, ExtensionResultHolder<EntityList> resultHolder);

	/**
	 * This hook runs on a form that is already built. Handlers take the form from resultHolder and
	 * adjust it, for example by hiding requested fields or merging in the revision collection.
	 */
	ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder);

	ExtensionResultStatusType preCreateEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder);

	ExtensionResultStatusType postCreateEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder);

	/**
	 * postRemoveEntityProcess and postUpdateEntityProcess take no result holder, so they can only
	 * report a status. The matching pre hooks can also return an EntityOperationResult.
	 */
	ExtensionResultStatusType postRemoveEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, CollectionField<?> collectionField, List<String> ids);

    ExtensionResultStatusType preRemoveEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, CollectionField<?> collectionField, List<String> ids, ExtensionResultHolder<EntityOperationResult> resultHolder);

    ExtensionResultStatusType preUpdateEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder);

	/**
	 * The updated form is passed directly. RevisionHistoryExtensionHandler records a revision from
	 * it here.
	 */
	ExtensionResultStatusType postUpdateEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityForm entityForm);

	/**
	 * The entity id is an Object here, whereas the sub-collection hooks take record ids as
	 * Strings.
	 */
	ExtensionResultStatusType overrideViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, Object entityId, ExtensionResultHolder<EntityForm> resultHolder);

	ExtensionResultStatusType postGetEntityCreateForm(EntityMetadata entityMetadata, ExtensionResultHolder<EntityCreateForm> resultHolder);

    ExtensionResultStatusType postGetSubCollectionForm(CollectionField collectionField, String recordId, ExtensionResultHolder<EntitySupported> resultHolder);

	/**
	 * This has the same signature as in AdminEntityServiceProcessExtensionHandler, including the
	 * raw holder.
	 */
	ExtensionResultStatusType getEntityListHeader(final CollectionField<?> collectionField, final ExtensionResultHolder resultHolder);
}
