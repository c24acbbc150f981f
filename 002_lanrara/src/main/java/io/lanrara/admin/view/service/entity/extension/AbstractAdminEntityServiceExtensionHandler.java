/*
 * Base for per-entity admin extension handlers. Each public hook first checks whether the entity
 * class in play equals the subclass's getAssignableClass, and only then calls a protected hook
 * that subclasses override; the defaults return NOT_HANDLED or null. For sub-collection records,
 * removal, forms and item saving, a NOT_HANDLED result then falls through to the module manager's
 * proxy, cast to AdminModuleExtensionHandler, so module-level handlers get a second chance. The
 * selection-create and reference-list hooks have no such fallback, and the lifecycle hooks here
 * only return NOT_HANDLED. NOT_HANDLED tells the caller to try the next handler.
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
import io.lanrara.common.presentation.component.metadata.EntityMetadata;

import java.util.List;

import org.springframework.beans.factory.annotation.Qualifier;

public abstract class AbstractAdminEntityServiceExtensionHandler implements AdminEntityServiceExtensionHandler {
    /**
     * The proxy from this manager is cast to AdminModuleExtensionHandler without a check in every
     * fallback, so it must implement that interface.
     */
    protected final AdminModuleExtensionManager moduleManager;

    /**
     * Spring injects the bean named "rcmAdminModuleExtensionManager" here.
     */
    protected AbstractAdminEntityServiceExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    /**
     * Calls getRecords only when getAssignableClass is non-null and equals the holder's entity
     * class. A NOT_HANDLED from getRecords hands the holder to the module proxy. The holder's
     * entity class must be non-null when the assignable class is set, or equals throws.
     */
    @Override
    public ExtensionResultStatusType getSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder) {
        CollectionFieldHolder holder = resultHolder.getResult();

        if (getAssignableClass() != null && holder.getEntityClass().equals(getAssignableClass())) {

            // Returning here skips both getRecords and the module fallback, leaving revision
            // histories to other handlers.
            if (holder.getPropertyName().equals("revisionHistories")) return ExtensionResultStatusType.NOT_HANDLED;

            ExtensionResultStatusType status = getRecords(holder.getPropertyName(), holder.getCollectionField());
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) return status;
        }

        // The same holder instance is passed along, so whatever the module handler writes into it
        // reaches the caller.
        ExtensionResultStatusType status = ((AdminModuleExtensionHandler) this.moduleManager.getProxy()).getModuleSubCollectionRecords(holder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) return status;

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * The entity class this handler serves, compared against in every public hook. Returning null
     * makes getSubCollectionRecords go straight to the module fallback, and makes the other equals
     * checks false.
     */
    protected abstract Class<?> getAssignableClass();

    /**
     * Looks up the admin entity service registered for the assignable class and returns its
     * section type, or null when no service is found.
     */
    protected SectionType getParentSectionType() {
        AdminEntityService adminEntityService = AdminEntityServiceHelper.getService(getAssignableClass());
        return adminEntityService == null ? null : adminEntityService.getSectionType();
    }

    /**
     * Override to load records for the collection property; returning NOT_HANDLED lets the module
     * proxy try.
     */
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Override to delete the given record ids; NOT_HANDLED defers to the module proxy.
     */
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Override to build the form for one sub-collection record; null means no form here, so the
     * module proxy is asked.
     */
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        return null;
    }

    /**
     * Override to fill the result holder with a reference list; this hook has no module fallback.
     */
    protected ExtensionResultStatusType getReferenceEntityList(Class<?> entityClass, String propertyName, String parentId, ExtensionResultHolder<EntityList> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Override to create a sub-collection item from a selected row; this hook has no module
     * fallback.
     */
    protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Override to save a sub-collection item from a create form; NOT_HANDLED defers to the module
     * proxy.
     */
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Unlike getSubCollectionRecords, this method has no null check on the assignable class and no
     * property exclusion; the holder's entity class must be non-null.
     */
    @Override
    public ExtensionResultStatusType removeSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder, List<String> ids) throws Exception {
        CollectionFieldHolder holder = resultHolder.getResult();

        if (holder.getEntityClass().equals(getAssignableClass())) {

            ExtensionResultStatusType status = removeRecords(holder.getPropertyName(), holder.getCollectionField(), ids);
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) return status;
        }

        ExtensionResultStatusType status = ((AdminModuleExtensionHandler) this.moduleManager.getProxy()).removeModuleSubCollectionRecords(holder, ids);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) return status;

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Takes the subclass's form when the class matches, and otherwise asks the module proxy
     * through a fresh result holder. Whenever a form is found, it is stored in the caller's holder
     * and the status is HANDLED_STOP, whatever status the module returned.
     */
    @Override
    public ExtensionResultStatusType getSubCollectionForm(Class<?> assignedEntityClass, CollectionField collectionField, String recordId, ExtensionResultHolder<EntitySupported> resultHolder) {
        EntitySupported form = null;
        if (assignedEntityClass.equals(getAssignableClass())) {
            form = getSubCollectionForm(collectionField, recordId);
        }

        if (form == null) {
            ExtensionResultHolder<EntitySupported> erh = new ExtensionResultHolder<>();
            ExtensionResultStatusType status = ((AdminModuleExtensionHandler) this.moduleManager.getProxy()).getModuleSubCollectionForm(erh, assignedEntityClass, collectionField, recordId);
            // The module's form is used only when its status is not NOT_HANDLED; if that form is
            // null, the method still ends with NOT_HANDLED.
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED))
                form = erh.getResult();
        }

        if (form != null) {
            // Only EntityFieldForm instances go through the override hook; other forms are stored
            // unchanged.
            if (form instanceof EntityFieldForm) {
                EntityFieldForm entityFieldForm = (EntityFieldForm) form;
                overrideEntityFieldForm(entityFieldForm);
            }

            resultHolder.setResult(form);
            return ExtensionResultStatusType.HANDLED_STOP;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Does nothing by default; a subclass can change the form in place before it is handed back.
     */
    protected void overrideEntityFieldForm(EntityFieldForm entityFieldForm) {

    }

    /**
     * Only the subclass hook is consulted; with no module fallback, a NOT_HANDLED from it is final
     * here.
     */
    @Override
    public ExtensionResultStatusType createSubCollectionBySelectionEntity(Class<?> assignedEntityClass, CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        if (assignedEntityClass.equals(getAssignableClass())) {
            ExtensionResultStatusType status = createSubCollectionBySelectionEntity(collectionField, rowId, resultHolder);
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) return status;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * The subclass hook runs first for its own class; on NOT_HANDLED, the save goes to the module
     * proxy with the same result holder.
     */
    @Override
    public ExtensionResultStatusType saveSubCollectionItemByEntityForm(Class<?> assignedEntityClass, Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {

        if (assignedEntityClass.equals(getAssignableClass())) {
            ExtensionResultStatusType status = saveSubCollectionItemByEntityForm(parentId, propertyName, entityForm, resultHolder);
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) return status;
        }

        ExtensionResultStatusType status = ((AdminModuleExtensionHandler) this.moduleManager.getProxy()).saveModuleSubCollectionItemByEntityForm(assignedEntityClass, parentId, propertyName, entityForm, resultHolder);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) return status;

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Matching uses metadataEntityClass, while the separate entityClass is what the subclass hook
     * receives.
     */
    @Override
    public ExtensionResultStatusType getReferenceEntityList(Class<?> metadataEntityClass, Class entityClass, String propertyName, String parentId, ExtensionResultHolder<EntityList> resultHolder) {
        if (metadataEntityClass.equals(getAssignableClass())) {
            ExtensionResultStatusType status = getReferenceEntityList(entityClass, propertyName, parentId, resultHolder);
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) return status;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Lifecycle hooks from here on default to NOT_HANDLED, so a subclass overrides only the ones
     * it needs.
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
     * Default comment hooks return NOT_HANDLED or null until a subclass overrides them.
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

    @Override
    public ExtensionResultStatusType postGetEntityCreateForm(EntityMetadata entityMetadata, ExtensionResultHolder<EntityCreateForm> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postGetSubCollectionForm(CollectionField collectionField, String recordId, ExtensionResultHolder<EntitySupported> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * The result holder is raw-typed, so an override may store any result type in it.
     */
    @Override
    public ExtensionResultStatusType getEntityListHeader(CollectionField<?> collectionField, ExtensionResultHolder erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
