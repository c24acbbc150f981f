/*
 * Base class for admin entity extension handlers. Each public interface method first checks that
 * the entity class it is given equals getAssignableClass(), then delegates to a protected hook.
 * All hooks except getSubCollectionForm default to NOT_HANDLED, so a subclass overrides only the
 * operations it supports. A non-NOT_HANDLED hook result is returned as is; in every other case the
 * public method returns NOT_HANDLED.
 */
package io.lanrara.admin.view.service.entity;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.data.CollectionFieldHolder;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;

import java.util.List;

public abstract class AbstractAdminEntityServiceExtensionHandler implements AdminEntityServiceExtensionHandler
{
    /**
     * 연관된 오브젝트의 컬렉션필드 데이터 반환
     * - 컬렉션 필드 데이터는 상세 페이지에서 표현됨
     * @param resultHolder
     * @return
     */
    @Override
    public ExtensionResultStatusType getSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder)
    {
        CollectionFieldHolder holder = resultHolder.getResult();
        // The match uses equals, so only the exact class is accepted, not its subclasses; a null
        // entity class in the holder throws a NullPointerException here.
        if( holder.getEntityClass().equals( getAssignableClass() ) ) {
            ExtensionResultStatusType result = getRecords( holder.getPropertyName(), holder.getCollectionField() );
            // A handled status such as HANDLED_STOP is passed straight back; NOT_HANDLED falls
            // through to the final return.
            if( !result.equals( ExtensionResultStatusType.NOT_HANDLED ) ) return result;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Each subclass names the one entity class it serves; every dispatcher below compares against
     * this value.
     */
    protected abstract Class<?> getAssignableClass();

    /**
     * Finds the AdminEntityService registered for the assignable class through
     * AdminEntityServiceHelper and returns its section type, or null when no service is found.
     */
    protected SectionType getParentSectionType()
    {
        AdminEntityService adminEntityService = AdminEntityServiceHelper.getService( getAssignableClass() );
        return adminEntityService == null ? null :
                adminEntityService.getSectionType();
    }

    /**
     * 실제 콜렉션 필드의 데이터를 설정
     * @param propertyName
     * @param collectionField
     * @return
     */
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField)
    {
        // Default hook. An override fills collectionField with records for propertyName and
        // returns a handled status.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * 연관된 오브젝트의 컬렉션 데이터 삭제 처리
     * @param resultHolder
     * @param ids
     * @return
     * @throws Exception
     */
    @Override
    public ExtensionResultStatusType removeSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder, List<String> ids) throws Exception
    {
        CollectionFieldHolder holder = resultHolder.getResult();
        // Removal uses the same exact-class check, then passes the property name, the field and
        // the ids to removeRecords.
        if( holder.getEntityClass().equals( getAssignableClass() ) ) {
            ExtensionResultStatusType result = removeRecords( holder.getPropertyName(), holder.getCollectionField(), ids );
            if( !result.equals( ExtensionResultStatusType.NOT_HANDLED ) ) return result;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * 실제 콜렉션 필드의 데이터 삭제 처리
     * @param propertyName
     * @param collectionField
     * @param ids
     * @return
     */
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception
    {
        // Default removal hook; it leaves the ids untouched.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    // 해당 레코드의 서브 컬렉션 폼 반환, 처리하지 않으면 null
    protected abstract EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId);

    /**
     * Unlike the other hooks, this abstract hook returns the form itself, so the dispatcher stores
     * a non-null form in resultHolder and stops with HANDLED_STOP, while null means not handled.
     */
    @Override
    public ExtensionResultStatusType getSubCollectionForm(Class<?> assignedEntityClass, CollectionField collectionField, String recordId, ExtensionResultHolder<EntitySupported> resultHolder)
    {
        if( assignedEntityClass.equals( getAssignableClass() ) ) {
            EntitySupported entity = getSubCollectionForm( collectionField, recordId );
            if( entity != null ) {
                resultHolder.setResult( entity );
                return ExtensionResultStatusType.HANDLED_STOP;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Default hook for the reference list lookup; an override fills resultHolder and returns a
     * handled status.
     */
    protected ExtensionResultStatusType getReferenceEntityList(Class<?> entityClass, String propertyName, String recordId, ExtensionResultHolder<EntityList> resultHolder)
    {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Default hook for creating a collection item from the selected row.
     */
    protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField,
        String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder)
    {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Default hook for saving a collection item from a submitted create form under parentId.
     */
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String attachedMappedBy,
        EntityCreateForm entityCreateForm, ExtensionResultHolder<EntityOperationResult> resultHolder)
    {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType createSubCollectionBySelectionEntity(Class<?> assignedEntityClass,
        CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder)
    {
        if( assignedEntityClass.equals( getAssignableClass() ) ) {
            ExtensionResultStatusType result = createSubCollectionBySelectionEntity( collectionField, rowId, resultHolder );
            if( !result.equals(ExtensionResultStatusType.NOT_HANDLED) ) return result;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType saveSubCollectionItemByEntityForm(Class<?> assignedEntityClass,
        Object parentId, String attachedMappedBy, EntityCreateForm entityCreateForm, ExtensionResultHolder<EntityOperationResult> resultHolder)
    {
        if( assignedEntityClass.equals( getAssignableClass() ) ) {
            ExtensionResultStatusType result = saveSubCollectionItemByEntityForm( parentId, attachedMappedBy, entityCreateForm, resultHolder );
            if( !result.equals( ExtensionResultStatusType.NOT_HANDLED) ) return result;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }


    /**
     * The check uses metadataEntityClass, while entityClass is only forwarded to the hook.
     */
    @Override
    public ExtensionResultStatusType getReferenceEntityList(Class<?> metadataEntityClass, Class entityClass, String propertyName, String recordId, ExtensionResultHolder<EntityList> resultHolder)
    {
        if( metadataEntityClass.equals( getAssignableClass() ) ) {
            ExtensionResultStatusType result = getReferenceEntityList( entityClass, propertyName, recordId, resultHolder );
            if( !result.equals( ExtensionResultStatusType.NOT_HANDLED) ) return result;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
