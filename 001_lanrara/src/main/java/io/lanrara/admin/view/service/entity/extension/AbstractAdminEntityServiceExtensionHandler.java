/*
 * Base handler for admin entity-service extension points. Each class-matched public callback
 * compares the target entity class with getAssignableClass and, on a match, delegates to a
 * protected hook that defaults to NOT_HANDLED or null. For sub-collection records, removal, forms
 * and item saves, a NOT_HANDLED answer is then passed on to the module extension manager's proxy,
 * so module-level handlers get a second chance. Selection-entity creation and reference lists have
 * no such fallback. The remaining lifecycle callbacks all return NOT_HANDLED here, so subclasses
 * override only what they need.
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
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class AbstractAdminEntityServiceExtensionHandler implements AdminEntityServiceExtensionHandler {
    /**
     * Source of the module-level fallback; getProxy() is cast to AdminModuleExtensionHandler in
     * every delegating callback, so the proxy must implement that interface or the cast throws
     * ClassCastException.
     */
    protected final AdminModuleExtensionManager moduleManager;

    protected AbstractAdminEntityServiceExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    /**
     * Lists a sub-collection's records. The subclass hook runs only when the holder's entity class
     * equals getAssignableClass, an exact equality rather than assignability, and the null check
     * keeps handlers without a class out of this branch. Any status other than NOT_HANDLED is
     * returned at once; otherwise the module proxy is asked.
     */
    @Override
    public ExtensionResultStatusType getSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder) {
        CollectionFieldHolder holder = resultHolder.getResult();
        if (getAssignableClass() != null && holder.getEntityClass().equals(getAssignableClass())) {
            // The revisionHistories property never reaches the subclass hook, but it still falls
            // through to the module proxy below.
            if (holder.getPropertyName().equals("revisionHistories")) {
                return ExtensionResultStatusType.NOT_HANDLED;
            }
            ExtensionResultStatusType status = getRecords(holder.getPropertyName(), holder.getCollectionField());
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                return status;
            }
        }
        // Fallback: module handlers receive the same holder object the caller passed in.
        ExtensionResultStatusType status = ((AdminModuleExtensionHandler)this.moduleManager.getProxy()).getModuleSubCollectionRecords(holder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return status;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Entity class this handler serves; it is compared with equals() in the callbacks, so a null
     * return makes every class-match test false.
     */
    protected abstract Class<?> getAssignableClass();

    /**
     * Looks up the AdminEntityService registered for getAssignableClass and returns its section
     * type, or null when no service is found.
     */
    protected SectionType getParentSectionType() {
        AdminEntityService adminEntityService = AdminEntityServiceHelper.getService(getAssignableClass());
        return adminEntityService == null ? null : adminEntityService.getSectionType();
    }

    /**
     * Hook for getSubCollectionRecords; returning NOT_HANDLED lets the module proxy try next.
     */
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Hook for removeSubCollectionRecords; any exception it throws propagates out of that method
     * uncaught.
     */
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Hook for getSubCollectionForm; null, rather than a status, signals that no form was produced
     * and triggers the module fallback.
     */
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        return null;
    }

    /**
     * Hook for getReferenceEntityList; a NOT_HANDLED answer ends the lookup, because that callback
     * has no module fallback.
     */
    protected ExtensionResultStatusType getReferenceEntityList(Class<?> entityClass, String propertyName, String parentId, ExtensionResultHolder<EntityList> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Hook for createSubCollectionBySelectionEntity; like the reference-list hook, its NOT_HANDLED
     * is final.
     */
    protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Hook for saveSubCollectionItemByEntityForm; NOT_HANDLED passes the save on to the module
     * proxy.
     */
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * There is no null check on getAssignableClass here, but equals(null) is false, so a handler
     * without a class goes straight to the module proxy. Exceptions from the hook or the proxy are
     * not caught.
     */
    @Override
    public ExtensionResultStatusType removeSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder, List<String> ids) throws Exception {
        CollectionFieldHolder holder = resultHolder.getResult();
        if (holder.getEntityClass().equals(getAssignableClass())) {
            ExtensionResultStatusType status = removeRecords(holder.getPropertyName(), holder.getCollectionField(), ids);
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                return status;
            }
        }
        ExtensionResultStatusType status = ((AdminModuleExtensionHandler)this.moduleManager.getProxy()).removeModuleSubCollectionRecords(holder, ids);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return status;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Finds a form for one sub-collection record: the subclass hook first, then the module proxy.
     * A form from either source is returned with HANDLED_STOP, and NOT_HANDLED comes back only
     * when both give nothing.
     */
    @Override
    public ExtensionResultStatusType getSubCollectionForm(Class<?> assignedEntityClass, CollectionField collectionField, String recordId, ExtensionResultHolder<EntitySupported> resultHolder) {
        EntitySupported form = null;
        if (assignedEntityClass.equals(getAssignableClass())) {
            form = getSubCollectionForm(collectionField, recordId);
        }
        if (form == null) {
            // A fresh holder keeps the module's answer apart from the caller's resultHolder; a
            // non-NOT_HANDLED status with a null result still counts as no form.
            ExtensionResultHolder<EntitySupported> erh = new ExtensionResultHolder<>();
            ExtensionResultStatusType status = ((AdminModuleExtensionHandler)this.moduleManager.getProxy()).getModuleSubCollectionForm(erh, assignedEntityClass, collectionField, recordId);
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                form = erh.getResult();
            }
        }
        if (form != null) {
            // For field forms, stored user keys in createdBy and updatedBy become user display
            // values; empty values and unknown users leave the field as it is.
            if (form instanceof EntityFieldForm) {
                EntityFieldForm entityFieldForm = (EntityFieldForm)form;
                if (entityFieldForm.getFields().containsKey("createdBy")) {
                    Field<?,?> createdBy = entityFieldForm.getFields().get("createdBy");
                    if (StringUtils.isNotEmpty(createdBy.getValue())) {
                        User user = UserServiceHelper.getUserData(createdBy.getValue());
                        if (user != null) {
                            createdBy.setDisplayValue(user.getUserDisplayValue());
                        }
                    }
                }
                if (entityFieldForm.getFields().containsKey("updatedBy")) {
                    Field<?,?> updatedBy = entityFieldForm.getFields().get("updatedBy");
                    if (StringUtils.isNotEmpty(updatedBy.getValue())) {
                        User user = UserServiceHelper.getUserData(updatedBy.getValue());
                        if (user != null) {
                            updatedBy.setDisplayValue(user.getUserDisplayValue());
                        }
                    }
                }
            }
            // The form is published only here, so the caller's holder is untouched whenever
            // NOT_HANDLED is returned.
            resultHolder.setResult(form);
            return ExtensionResultStatusType.HANDLED_STOP;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Only the subclass hook is consulted, so a class mismatch or an unhandled hook yields
     * NOT_HANDLED.
     */
    @Override
    public ExtensionResultStatusType createSubCollectionBySelectionEntity(Class<?> assignedEntityClass, CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        if (assignedEntityClass.equals(getAssignableClass())) {
            ExtensionResultStatusType status = createSubCollectionBySelectionEntity(collectionField, rowId, resultHolder);
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                return status;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Saves an item through the subclass hook when the class matches. On a mismatch or
     * NOT_HANDLED, the module proxy is tried with the same resultHolder to fill.
     */
    @Override
    public ExtensionResultStatusType saveSubCollectionItemByEntityForm(Class<?> assignedEntityClass, Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        if (assignedEntityClass.equals(getAssignableClass())) {
            ExtensionResultStatusType status = saveSubCollectionItemByEntityForm(parentId, propertyName, entityForm, resultHolder);
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                return status;
            }
        }
        ExtensionResultStatusType status = ((AdminModuleExtensionHandler)this.moduleManager.getProxy()).saveModuleSubCollectionItemByEntityForm(assignedEntityClass, parentId, propertyName, entityForm, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return status;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * The match uses metadataEntityClass, while entityClass is passed through to the hook as the
     * referenced type.
     */
    @Override
    public ExtensionResultStatusType getReferenceEntityList(Class<?> metadataEntityClass, Class entityClass, String propertyName, String parentId, ExtensionResultHolder<EntityList> resultHolder) {
        if (metadataEntityClass.equals(getAssignableClass())) {
            ExtensionResultStatusType status = getReferenceEntityList(entityClass, propertyName, parentId, resultHolder);
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                return status;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * From here on, lifecycle callbacks default to NOT_HANDLED, so a subclass overrides only the
     * ones it uses.
     */
    @Override
    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postCreateEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityCreateForm entityCreateForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType preCreateEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityCreateForm entityCreateForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postRemoveEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, CollectionField<?> collectionField, List<String> ids) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType preRemoveEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, CollectionField<?> collectionField, List<String> ids, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType preUpdateEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postUpdateEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityForm entityForm) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType overrideViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, Object id, ExtensionResultHolder<EntityForm> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Comment-related hooks follow the same defaults as the sub-collection hooks: NOT_HANDLED for
     * those returning a status, and null for getCommentForm.
     */
    protected ExtensionResultStatusType getCommentRecords(CollectionFieldHolder holder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    protected ExtensionResultStatusType removeCommentRecords(CollectionFieldHolder holder, List<String> ids) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    protected EntitySupported getCommentForm(Class<?> assignedEntityClass, CollectionField collectionField, String recordId) {
        return null;
    }

    protected ExtensionResultStatusType saveCommentEntityForm(Class<?> assignedEntityClass, Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Post-processing callbacks for create forms, sub-collection forms and list headers; their
     * defaults leave the holder untouched.
     */
    @Override
    public ExtensionResultStatusType postGetEntityCreateForm(EntityMetadata entityMetadata, ExtensionResultHolder<EntityCreateForm> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postGetSubCollectionForm(CollectionField collectionField, String recordId, ExtensionResultHolder<EntitySupported> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType getEntityListHeader(CollectionField<?> collectionField, ExtensionResultHolder erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
