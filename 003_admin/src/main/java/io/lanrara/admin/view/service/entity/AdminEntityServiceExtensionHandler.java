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

/**
 * Extension point for sub-collections on admin entity detail pages. A handler returns NOT_HANDLED
 * for entity classes it does not serve, so the next handler gets a chance. Results go into the
 * supplied holder.
 */
public interface AdminEntityServiceExtensionHandler extends ExtensionHandler
{
    /**
     * 특정 오브젝트에 연관된 상세 페이지 데이터를 반영
     * @param resultHolder
     * @return
     */
    ExtensionResultStatusType getSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder);

    /**
     * 연관된 오브젝트의 컬렉션 데이터 삭제 처리
     * @param resultHolder
     * @param ids
     * @return
     */
    ExtensionResultStatusType removeSubCollectionRecords(ExtensionResultHolder<CollectionFieldHolder> resultHolder,
        List<String> ids) throws Exception;

    /**
     * 설정 폼 가져오기
     * @param assignedEntityClass
     * @param collectionField
     * @param recordId
     * @param resultHolder
     * @return
     */
    ExtensionResultStatusType getSubCollectionForm(Class<?> assignedEntityClass, CollectionField collectionField,
        String recordId,
        ExtensionResultHolder<EntitySupported> resultHolder);

    /**
     * 콜렉션에서 추가 아이콘 선택시 해당 엔티티로 만들어서 선택 되도록 함.
     * @param assignedEntityClass
     * @param collectionField
     * @param rowId
     * @param resultHolder
     * @return
     */
    ExtensionResultStatusType createSubCollectionBySelectionEntity(Class<?> assignedEntityClass,
            CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder);

    /**
     * Saves one sub-collection item built from a create form under parentId. The outcome is
     * written to resultHolder.
     */
    ExtensionResultStatusType saveSubCollectionItemByEntityForm(Class<?> assignedEntityClass, Object parentId,
            String attachedMappedBy, EntityCreateForm entityCreateForm,
            ExtensionResultHolder<EntityOperationResult> resultHolder);

    /**
     * metadataEntityClass decides which handler answers. entityClass, propertyName and recordId
     * describe the list being requested.
     */
    ExtensionResultStatusType getReferenceEntityList(Class<?> metadataEntityClass, Class entityClass,
            String propertyName, String recordId, ExtensionResultHolder<EntityList> resultHolder);
}
