/*
 * Base class for admin entity service extension handlers that serve one entity class, with a
 * default for every interface method that returns NOT_HANDLED. The sub-collection and
 * reference-list methods first check that the incoming class equals getAssignableClass(). Only
 * then do they call a protected hook that takes fewer arguments, and they return the hook's status
 * as is. A subclass therefore overrides those narrow hooks for collection work. It overrides the
 * create, update, remove and view methods directly, and those methods make no class check.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.data.CollectionFieldHolder;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractAdminEntityServiceExtensionHandler
    implements AdminEntityServiceExtensionHandler {

  /**
   * Entity class this handler serves; it is compared with equals, so a subclass or superclass of
   * it never matches.
   */
  protected abstract Class<?> getAssignableClass();

  /**
   * Section type of the admin service that AdminEntityServiceHelper returns for the assignable
   * class, or null when it returns no service.
   */
  protected SectionType getParentSectionType() {
    AdminEntityService adminEntityService =
        AdminEntityServiceHelper.getService(getAssignableClass());
    return adminEntityService == null ? null : adminEntityService.getSectionType();
  }

  /**
   * The hooks below run only after the class check passes and default to NOT_HANDLED; any other
   * status an override returns is handed back unchanged by the public method.
   */
  protected ExtensionResultStatusType getRecords(
      String propertyName, CollectionField collectionField) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  /**
   * Gets the ids unchanged from removeSubCollectionRecords, and may throw, since that method
   * declares Exception.
   */
  protected ExtensionResultStatusType removeRecords(
      String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  /**
   * A non-null form makes getSubCollectionForm fill in user display values on it and return
   * HANDLED_STOP; null means the record is left to other handlers.
   */
  protected EntitySupported getSubCollectionForm(
      CollectionField collectionField, String recordId) {
    return null;
  }

  /**
   * Receives the referenced entity class, not the metadata class that was matched, and writes its
   * list into the holder passed through from getReferenceEntityList.
   */
  protected ExtensionResultStatusType getReferenceEntityList(
      Class<?> entityClass,
      String propertyName,
      String parentId,
      ExtensionResultHolder<EntityList> resultHolder) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  /**
   * The result holder is the caller's own, so whatever the hook stores there is what the caller
   * sees.
   */
  protected ExtensionResultStatusType createSubCollectionBySelectionEntity(
      CollectionField collectionField,
      String rowId,
      ExtensionResultHolder<EntityOperationResult> resultHolder) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(
      Object parentId,
      String propertyName,
      EntityCreateForm entityForm,
      ExtensionResultHolder<EntityOperationResult> resultHolder) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  /**
   * Here the holder carries the request rather than a result: the entity class, property name and
   * collection field are all read from getResult().
   */
  @Override
  public ExtensionResultStatusType getSubCollectionRecords(
      ExtensionResultHolder<CollectionFieldHolder> resultHolder) {
    CollectionFieldHolder holder = resultHolder.getResult();
    if (holder.getEntityClass().equals(getAssignableClass())) {
      // The revisionHistories collection is always left to other handlers, even for a matching
      // class, and getRecords is not called for it.
      if (holder.getPropertyName().equals("revisionHistories")) {
        return ExtensionResultStatusType.NOT_HANDLED;
      }

      ExtensionResultStatusType status =
          getRecords(holder.getPropertyName(), holder.getCollectionField());
      if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
        return status;
      }
    }

    return ExtensionResultStatusType.NOT_HANDLED;
  }

  @Override
  public ExtensionResultStatusType removeSubCollectionRecords(
      ExtensionResultHolder<CollectionFieldHolder> resultHolder, List<String> ids)
      throws Exception {
    CollectionFieldHolder holder = resultHolder.getResult();
    // Same class check as for reading records, but removal has no revisionHistories exception.
    if (holder.getEntityClass().equals(getAssignableClass())) {
      ExtensionResultStatusType status =
          removeRecords(holder.getPropertyName(), holder.getCollectionField(), ids);
      if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
        return status;
      }
    }

    return ExtensionResultStatusType.NOT_HANDLED;
  }

  @Override
  public ExtensionResultStatusType getSubCollectionForm(
      Class<?> assignedEntityClass,
      CollectionField collectionField,
      String recordId,
      ExtensionResultHolder<EntitySupported> resultHolder) {
    // Matches on assignedEntityClass; the hook never sees the class, only the collection field and
    // record id.
    if (assignedEntityClass.equals(getAssignableClass())) {
      EntitySupported form = getSubCollectionForm(collectionField, recordId);
      if (form != null) {
        // For field forms, a createdBy or updatedBy field with a non-empty value is looked up as a
        // user and gets that user's display value; a missing field, empty value or unknown user
        // leaves the field as it is.
        if (form instanceof EntityFieldForm) {
          EntityFieldForm entityFieldForm = (EntityFieldForm) form;
          if (entityFieldForm.getFields().containsKey("createdBy")) {
            Field<?, ?> createdBy =
                (Field<?, ?>) entityFieldForm.getFields().get("createdBy");
            if (StringUtils.isNotEmpty(createdBy.getValue())) {
              User user = UserServiceHelper.getUserData(createdBy.getValue());
              if (user != null) {
                createdBy.setDisplayValue(user.getUserDisplayValue());
              }
            }
          }

          if (entityFieldForm.getFields().containsKey("updatedBy")) {
            Field<?, ?> updatedBy =
                (Field<?, ?>) entityFieldForm.getFields().get("updatedBy");
            if (StringUtils.isNotEmpty(updatedBy.getValue())) {
              User user = UserServiceHelper.getUserData(updatedBy.getValue());
              if (user != null) {
                updatedBy.setDisplayValue(user.getUserDisplayValue());
              }
            }
          }
        }

        // Forms that are not field forms skip the user lookup, but are still stored and also
        // return HANDLED_STOP.
        resultHolder.setResult(form);
        return ExtensionResultStatusType.HANDLED_STOP;
      }
    }

    return ExtensionResultStatusType.NOT_HANDLED;
  }

  @Override
  public ExtensionResultStatusType createSubCollectionBySelectionEntity(
      Class<?> assignedEntityClass,
      CollectionField collectionField,
      String rowId,
      ExtensionResultHolder<EntityOperationResult> resultHolder) {
    // The public and protected variants share a name but differ in arguments; this one matches the
    // class and then calls the overload without it.
    if (assignedEntityClass.equals(getAssignableClass())) {
      ExtensionResultStatusType status =
          createSubCollectionBySelectionEntity(collectionField, rowId, resultHolder);
      if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
        return status;
      }
    }

    return ExtensionResultStatusType.NOT_HANDLED;
  }

  @Override
  public ExtensionResultStatusType saveSubCollectionItemByEntityForm(
      Class<?> assignedEntityClass,
      Object parentId,
      String propertyName,
      EntityCreateForm entityForm,
      ExtensionResultHolder<EntityOperationResult> resultHolder) {
    if (assignedEntityClass.equals(getAssignableClass())) {
      ExtensionResultStatusType status =
          saveSubCollectionItemByEntityForm(parentId, propertyName, entityForm, resultHolder);
      if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
        return status;
      }
    }

    return ExtensionResultStatusType.NOT_HANDLED;
  }

  @Override
  public ExtensionResultStatusType getReferenceEntityList(
      Class<?> metadataEntityClass,
      Class entityClass,
      String propertyName,
      String parentId,
      ExtensionResultHolder<EntityList> resultHolder) {
    // Matches on the metadata class of the screen, while entityClass, the referenced type, is
    // passed on to the hook.
    if (metadataEntityClass.equals(getAssignableClass())) {
      ExtensionResultStatusType status =
          getReferenceEntityList(entityClass, propertyName, parentId, resultHolder);
      if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
        return status;
      }
    }

    return ExtensionResultStatusType.NOT_HANDLED;
  }

  /**
   * From here on there is no class check; an override must compare metadataEntityClass with
   * getAssignableClass() itself to act only for its own entity.
   */
  @Override
  public ExtensionResultStatusType postViewEntityForm(
      Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      EntityRequest request,
      ExtensionResultHolder<EntityForm> resultHolder) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  @Override
  public ExtensionResultStatusType postCreateEntityProcess(
      Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      EntityCreateForm entityCreateForm,
      ExtensionResultHolder<EntityOperationResult> resultHolder) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  @Override
  public ExtensionResultStatusType preCreateEntityProcess(
      Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      EntityCreateForm entityCreateForm,
      ExtensionResultHolder<EntityOperationResult> resultHolder) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  /**
   * Takes no result holder, so an override can report only a status.
   */
  @Override
  public ExtensionResultStatusType postRemoveEntityProcess(
      Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      CollectionField<?> collectionField,
      List<String> ids) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  @Override
  public ExtensionResultStatusType preRemoveEntityProcess(
      Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      CollectionField<?> collectionField,
      List<String> ids,
      ExtensionResultHolder<EntityOperationResult> resultHolder) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  @Override
  public ExtensionResultStatusType preUpdateEntityProcess(
      Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      EntityForm entityForm,
      ExtensionResultHolder<EntityOperationResult> resultHolder) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  @Override
  public ExtensionResultStatusType postUpdateEntityProcess(
      Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityForm entityForm) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  @Override
  public ExtensionResultStatusType overrideViewEntityForm(
      Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      Object id,
      ExtensionResultHolder<EntityForm> resultHolder) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  @Override
  public ExtensionResultStatusType overrideEntityList(
      Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      ExtensionResultHolder<EntityList> resultHolder) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }
}
