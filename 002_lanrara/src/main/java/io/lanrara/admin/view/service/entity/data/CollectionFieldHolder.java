/*
 * Carries the inputs and results of one sub-collection request: the owning entity class, the
 * collection property name, its collection field, metadata, custom-field property names and an
 * operation result. The fluent with-methods and the setters both change this one instance, so a
 * holder passed along (for example inside an ExtensionResultHolder) is shared by reference and
 * every party sees the other's writes. Equality, hashing and toString cover all six fields.
 */
package io.lanrara.admin.view.service.entity.data;

import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollectionFieldHolder implements Serializable {
    /**
     * The extension handler compares this class with its assignable class by equals, so it must be
     * non-null when the holder reaches those hooks.
     */
    private Class<?> entityClass;

    /**
     * The handler calls equals on this name when the entity class matches, so it must be non-null
     * there; the value "revisionHistories" is treated specially.
     */
    private String propertyName;

    private CollectionField collectionField;

    private EntityMetadata entityMetadata;

    /**
     * Starts as an empty list, so getCustomFieldPropertyNames returns a usable list unless a
     * caller assigns null.
     */
    private List<String> customFieldPropertyNames = new ArrayList<>();

    /**
     * Starts as a fresh result, so getOperationResult returns a non-null value until something
     * replaces it.
     */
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

    /**
     * Stores the caller's list reference itself, so later changes to that list show up in this
     * holder.
     */
    public CollectionFieldHolder withCustomFieldPropertyNames(List<String> customFieldPropertyNames) {
        this.customFieldPropertyNames = customFieldPropertyNames;
        return this;
    }

    public CollectionFieldHolder withEntityMetadata(EntityMetadata entityMetadata) {
        this.entityMetadata = entityMetadata;
        return this;
    }

    public Class<?> getEntityClass() {
        return this.entityClass;
    }

    public String getPropertyName() {
        return this.propertyName;
    }

    public CollectionField getCollectionField() {
        return this.collectionField;
    }

    public EntityMetadata getEntityMetadata() {
        return this.entityMetadata;
    }

    /**
     * Returns the internal list, so a caller that adds names changes this holder's state and its
     * hash code.
     */
    public List<String> getCustomFieldPropertyNames() {
        return this.customFieldPropertyNames;
    }

    public EntityOperationResult getOperationResult() {
        return this.operationResult;
    }

    public void setEntityClass(final Class<?> entityClass) {
        this.entityClass = entityClass;
    }

    public void setPropertyName(final String propertyName) {
        this.propertyName = propertyName;
    }

    public void setCollectionField(final CollectionField collectionField) {
        this.collectionField = collectionField;
    }

    public void setEntityMetadata(final EntityMetadata entityMetadata) {
        this.entityMetadata = entityMetadata;
    }

    public void setCustomFieldPropertyNames(final List<String> customFieldPropertyNames) {
        this.customFieldPropertyNames = customFieldPropertyNames;
    }

    public void setOperationResult(final EntityOperationResult operationResult) {
        this.operationResult = operationResult;
    }

    /**
     * Two holders are equal when each of the six fields is equal by equals, with null matching
     * only null. The canEqual check lets a subclass that overrides it refuse equality with a plain
     * holder, which keeps equals symmetric.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CollectionFieldHolder)) return false;
        final CollectionFieldHolder other = (CollectionFieldHolder) o;
        // Called on the other object, so a subclass's own canEqual decides whether this comparison
        // may proceed.
        if (!other.canEqual((Object) this)) return false;
        final Object this$entityClass = this.getEntityClass();
        final Object other$entityClass = other.getEntityClass();
        if (this$entityClass == null ? other$entityClass != null : !this$entityClass.equals(other$entityClass))
            return false;
        final Object this$propertyName = this.getPropertyName();
        final Object other$propertyName = other.getPropertyName();
        if (this$propertyName == null ? other$propertyName != null : !this$propertyName.equals(other$propertyName))
            return false;
        final Object this$collectionField = this.getCollectionField();
        final Object other$collectionField = other.getCollectionField();
        if (this$collectionField == null ? other$collectionField != null : !this$collectionField.equals(other$collectionField))
            return false;
        final Object this$entityMetadata = this.getEntityMetadata();
        final Object other$entityMetadata = other.getEntityMetadata();
        if (this$entityMetadata == null ? other$entityMetadata != null : !this$entityMetadata.equals(other$entityMetadata))
            return false;
        final Object this$customFieldPropertyNames = this.getCustomFieldPropertyNames();
        final Object other$customFieldPropertyNames = other.getCustomFieldPropertyNames();
        if (this$customFieldPropertyNames == null ? other$customFieldPropertyNames != null : !this$customFieldPropertyNames.equals(other$customFieldPropertyNames))
            return false;
        final Object this$operationResult = this.getOperationResult();
        final Object other$operationResult = other.getOperationResult();
        if (this$operationResult == null ? other$operationResult != null : !this$operationResult.equals(other$operationResult))
            return false;
        return true;
    }

    /**
     * Subclasses that add state can override this to reject comparison with instances of the base
     * class.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof CollectionFieldHolder;
    }

    /**
     * Combines the field hashes in the same order as equals, using multiplier 59 and 43 for null,
     * so equal holders always hash alike. With every field null: 1*59+43=102, then 102*59+43=6061,
     * and so on. Changing a field after the holder is placed in a hash-based collection changes
     * this value.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $entityClass = this.getEntityClass();
        result = result * PRIME + ($entityClass == null ? 43 : $entityClass.hashCode());
        final Object $propertyName = this.getPropertyName();
        result = result * PRIME + ($propertyName == null ? 43 : $propertyName.hashCode());
        final Object $collectionField = this.getCollectionField();
        result = result * PRIME + ($collectionField == null ? 43 : $collectionField.hashCode());
        final Object $entityMetadata = this.getEntityMetadata();
        result = result * PRIME + ($entityMetadata == null ? 43 : $entityMetadata.hashCode());
        final Object $customFieldPropertyNames = this.getCustomFieldPropertyNames();
        result = result * PRIME + ($customFieldPropertyNames == null ? 43 : $customFieldPropertyNames.hashCode());
        final Object $operationResult = this.getOperationResult();
        result = result * PRIME + ($operationResult == null ? 43 : $operationResult.hashCode());
        return result;
    }

    /**
     * Builds the text from each field's own toString; null fields print as "null".
     */
    @Override
    public String toString() {
        return "CollectionFieldHolder(entityClass=" + this.getEntityClass() + ", propertyName=" + this.getPropertyName() + ", collectionField=" + this.getCollectionField() + ", entityMetadata=" + this.getEntityMetadata() + ", customFieldPropertyNames=" + this.getCustomFieldPropertyNames() + ", operationResult=" + this.getOperationResult() + ")";
    }
}
