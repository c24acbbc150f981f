/*
 * Serializable bundle describing one collection field of an entity: the owning class, property
 * name, CollectionField, its metadata, custom-field property names and an operation result. Lombok
 * @Data supplies getters, setters, equals, hashCode and toString. Each with-method sets one value
 * and returns the same instance, so calls can be chained.
 */
package io.lanrara.admin.view.service.entity.data;

import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class CollectionFieldHolder
    implements Serializable
{
    private Class<?> entityClass;
    private String propertyName;
    private CollectionField collectionField;
    private EntityMetadata entityMetadata;
    /**
     * Both start non-null, as an empty list and a new result, so callers can read them before any
     * with-call; passing null to the matching with-method removes that guarantee.
     */
    private List<String> customFieldPropertyNames = new ArrayList<>();
    private EntityOperationResult operationResult = new EntityOperationResult();

    public CollectionFieldHolder withEntityClass(Class<?> entityClass) {
        this.entityClass = entityClass;
        return this;
    }

    public CollectionFieldHolder withPropertyName(String propertyName) {
        this.propertyName = propertyName;
        return this;
    }

    public CollectionFieldHolder withCollectionField(CollectionField collectionField) {
        this.collectionField = collectionField;
        return this;
    }

    public CollectionFieldHolder withOperationResult(EntityOperationResult operationResult) {
        this.operationResult = operationResult;
        return this;
    }

    public CollectionFieldHolder withEntityMetadata(EntityMetadata entityMetadata) {
        this.entityMetadata = entityMetadata;
        return this;
    }

    public CollectionFieldHolder withCustomFieldPropertyNames(List<String> customFieldPropertyNames) {
        this.customFieldPropertyNames = customFieldPropertyNames;
        return this;
    }
}
