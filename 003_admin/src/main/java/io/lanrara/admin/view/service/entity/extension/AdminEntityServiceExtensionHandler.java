/*
 * Contract of the extension points an admin entity service offers: sub-collection reads, removals,
 * forms and saves; reference lists; the pre and post steps of create, update and remove; and
 * overrides of the view form and entity list. Each method reports an ExtensionResultStatusType,
 * and results travel through an ExtensionResultHolder where one is passed. The two default methods
 * return NOT_HANDLED, so an implementer overrides them only when needed.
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
   * The holder also carries input: its result is the CollectionFieldHolder describing the
   * collection, which AbstractAdminEntityServiceExtensionHandler reads for the entity class and
   * property name.
   */
  ExtensionResultStatusType getSubCollectionRecords(
      ExtensionResultHolder<CollectionFieldHolder> resultHolder);

  /**
   * Takes the same input holder as getSubCollectionRecords plus the ids of the records to remove;
   * unlike the other methods, it may throw a checked exception.
   */
  ExtensionResultStatusType removeSubCollectionRecords(
      ExtensionResultHolder<CollectionFieldHolder> resultHolder, List<String> ids)
      throws Exception;

  /**
   * assignedEntityClass names the owning entity so a handler can decline others; a form put into
   * resultHolder is the handler's answer.
   */
  ExtensionResultStatusType getSubCollectionForm(
      Class<?> assignedEntityClass,
      CollectionField collectionField,
      String recordId,
      ExtensionResultHolder<EntitySupported> resultHolder);

  /**
   * rowId identifies the selected row to turn into a sub-collection item; the outcome goes into
   * resultHolder.
   */
  ExtensionResultStatusType createSubCollectionBySelectionEntity(
      Class<?> assignedEntityClass,
      CollectionField collectionField,
      String rowId,
      ExtensionResultHolder<EntityOperationResult> resultHolder);

  /**
   * parentId and propertyName locate the sub-collection that the submitted create form belongs to.
   */
  ExtensionResultStatusType saveSubCollectionItemByEntityForm(
      Class<?> assignedEntityClass,
      Object parentId,
      String propertyName,
      EntityCreateForm entityForm,
      ExtensionResultHolder<EntityOperationResult> resultHolder);

  /**
   * Takes two classes: metadataEntityClass for the screen being shown and entityClass, a raw type,
   * for the referenced entity whose list is wanted.
   */
  ExtensionResultStatusType getReferenceEntityList(
      Class<?> metadataEntityClass,
      Class entityClass,
      String propertyName,
      String parentId,
      ExtensionResultHolder<EntityList> resultHolder);

  ExtensionResultStatusType postViewEntityForm(
      Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      EntityRequest request,
      ExtensionResultHolder<EntityForm> resultHolder);

  /**
   * The pre and post create steps take the same arguments, so one form can be checked before
   * saving and read again after.
   */
  ExtensionResultStatusType preCreateEntityProcess(
      Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      EntityCreateForm entityCreateForm,
      ExtensionResultHolder<EntityOperationResult> resultHolder);

  ExtensionResultStatusType postCreateEntityProcess(
      Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      EntityCreateForm entityCreateForm,
      ExtensionResultHolder<EntityOperationResult> resultHolder);

  /**
   * Unlike the pre step below, the post-remove step has no result holder and can only return a
   * status; postUpdateEntityProcess has the same shape.
   */
  ExtensionResultStatusType postRemoveEntityProcess(
      Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      CollectionField<?> collectionField,
      List<String> ids);

  ExtensionResultStatusType preRemoveEntityProcess(
      Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      CollectionField<?> collectionField,
      List<String> ids,
      ExtensionResultHolder<EntityOperationResult> resultHolder);

  ExtensionResultStatusType preUpdateEntityProcess(
      Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      EntityForm entityForm,
      ExtensionResultHolder<EntityOperationResult> resultHolder);

  ExtensionResultStatusType postUpdateEntityProcess(
      Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityForm entityForm);

  /**
   * Receives the id of the record to show and can put a complete form into resultHolder.
   */
  ExtensionResultStatusType overrideViewEntityForm(
      Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      Object id,
      ExtensionResultHolder<EntityForm> resultHolder);

  /**
   * Override Entity List
   */
  ExtensionResultStatusType overrideEntityList(
      Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      ExtensionResultHolder<EntityList> resultHolder);

  /**
   * Lets a handler adjust the create form of an entity after the service built it.
   */
  default ExtensionResultStatusType postGetEntityCreateForm(
      EntityMetadata entityMetadata, ExtensionResultHolder<EntityCreateForm> resultHolder) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  /**
   * Lets a handler adjust the form of a sub-collection record after the service built it.
   */
  default ExtensionResultStatusType postGetSubCollectionForm(
      CollectionField collectionField,
      String recordId,
      ExtensionResultHolder<EntitySupported> resultHolder) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }
}
