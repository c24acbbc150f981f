/*
 * Base for sub-collection extension handlers that routes each public call to a protected hook only
 * when the requested entity class equals the class the subclass declares. Every hook returns
 * NOT_HANDLED by default, so a subclass overrides only the operations it supports. The public
 * methods return any status other than NOT_HANDLED unchanged, and report NOT_HANDLED both for a
 * class mismatch and for a declining hook. The form lookup is the exception: its hook returns a
 * form rather than a status, and a non-null form becomes HANDLED_STOP.
 */
package io.lanrara.admin.view.service.entity;

import io.lanrara.admin.view.service.entity.data.CollectionFieldHolder;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;

import java.util.List;

public abstract class AbstractSubCollectionServiceExtensionHandler implements SubCollectionServiceExtensionHandler {
    @Override
    public ExtensionResultStatusType getSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder) {
        CollectionFieldHolder holder = resultHolder.getResult();
        // The match uses equals on Class objects, so only the exact declared class is routed, not
        // its subclasses.
        if (holder.getEntityClass().equals(getAssignableClass())) {
            ExtensionResultStatusType status = getRecords(holder.getPropertyName(), holder.getCollectionField());
            // Any other status, such as HANDLED or HANDLED_STOP, goes back to the caller
            // unchanged.
            if (status.equals(ExtensionResultStatusType.NOT_HANDLED) == false) {
                return status;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * The one entity class this handler answers for; every public entry point compares against it
     * before calling a hook.
     */
    protected abstract Class<?> getAssignableClass();

    /**
     * Hook for filling the collection field with rows for the given property; the default
     * declines.
     */
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Hook for deleting the rows with the given ids; an exception thrown here propagates out of
     * removeSubCollectionRecords.
     */
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Must return the edit form for the record, or null to decline. Null makes the public overload
     * return NOT_HANDLED and leaves the holder untouched.
     */
    protected abstract EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId);

    /**
     * Hook for listing reference entities; it receives the entity class from the public call, not
     * the metadata class used for routing.
     */
    protected ExtensionResultStatusType getReferenceEntityList(Class<?> entityClass, String propertyName, ExtensionResultHolder<EntityList> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Hook for creating a child from a selected row; a result is expected in the holder when it
     * reports handled.
     */
    protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Hook for saving a child from a submitted form under the given parent id; the default
     * declines.
     */
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType removeSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder, List<String> ids) throws Exception {
        CollectionFieldHolder holder = resultHolder.getResult();
        if (holder.getEntityClass().equals(getAssignableClass())) {
            ExtensionResultStatusType status = removeRecords(holder.getPropertyName(), holder.getCollectionField(), ids);
            if (status.equals(ExtensionResultStatusType.NOT_HANDLED) == false) {
                return status;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType getSubCollectionForm(Class<?> assignedEntityClass, CollectionField collectionField, String recordId, ExtensionResultHolder<EntitySupported> resultHolder) {
        // Here routing uses the explicit assignedEntityClass argument rather than a holder.
        if (assignedEntityClass.equals(getAssignableClass())) {
            EntitySupported form = getSubCollectionForm(collectionField, recordId);
            // A non-null form is stored in the holder and HANDLED_STOP is returned; the hook
            // cannot choose another status.
            if (form != null) {
                resultHolder.setResult(form);
                return ExtensionResultStatusType.HANDLED_STOP;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType createSubCollectionBySelectionEntity(Class<?> assignedEntityClass, CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        if (assignedEntityClass.equals(getAssignableClass())) {
            ExtensionResultStatusType status = createSubCollectionBySelectionEntity(collectionField, rowId, resultHolder);
            if (status.equals(ExtensionResultStatusType.NOT_HANDLED) == false) {
                return status;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType saveSubCollectionItemByEntityForm(Class<?> assignedEntityClass, Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        if (assignedEntityClass.equals(getAssignableClass())) {
            ExtensionResultStatusType status = saveSubCollectionItemByEntityForm(parentId, propertyName, entityForm, resultHolder);
            if (status.equals(ExtensionResultStatusType.NOT_HANDLED) == false) {
                return status;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType getReferenceEntityList(Class<?> metadataEntityClass, Class entityClass, String propertyName, ExtensionResultHolder<EntityList> resultHolder) {
        // Routing compares metadataEntityClass, while entityClass is passed to the hook untouched.
        if (metadataEntityClass.equals(getAssignableClass())) {
            ExtensionResultStatusType status = getReferenceEntityList(entityClass, propertyName, resultHolder);
            if (status.equals(ExtensionResultStatusType.NOT_HANDLED) == false) {
                return status;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
