/*
 * Carries the input for recording one revision of an entity edited in the admin tool: tenant
 * alias, section type, entity id, acting user id, entity class name and entity data as a string. A
 * caller fills it through the constructor or setters. RevisionHistory.create then calls validate,
 * copies the values into a new history row and looks up the user's name by userId. Equality,
 * hashing and the string form cover all six fields, so two forms with the same values behave as
 * the same key in sets and maps.
 */
package io.lanrara.admin.revision.data;

import io.lanrara.admin.revision.service.exception.RevisionErrorType;
import io.lanrara.admin.revision.service.exception.RevisionException;
import io.lanrara.admin.router.SectionType;

import java.io.Serializable;

/**
 * Serializable; every field is a String or the SectionType enum, and both serialize without extra
 * handling.
 */
public class RevisionCreateForm implements Serializable {
    /**
     * The one field validate does not check, so a form with a null tenant alias passes and the
     * null is copied into the history row.
     */
    private String tenantAlias;
    private SectionType sectionType;
    private String entityId;
    private String userId;
    private String entityClass;
    private String entityData;

    public RevisionCreateForm(String tenantAlias, SectionType sectionType, String entityId, String userId, String entityClass, String entityData) {
        this.tenantAlias = tenantAlias;
        this.sectionType = sectionType;
        this.entityId = entityId;
        this.userId = userId;
        this.entityClass = entityClass;
        this.entityData = entityData;
    }

    /**
     * Checks only for null, in a fixed order, and throws on the first missing field, so a form
     * missing both userId and entityData reports USER_ID_REQUIRED alone. Empty strings pass. The
     * entityData check raises ENTITY_DTO_REQUIRED. RevisionHistory.create calls this first, so an
     * invalid form fails before any user lookup.
     */
    public void validate() throws RevisionException {
        if (sectionType == null) throw new RevisionException(RevisionErrorType.SECTION_TYPE_REQUIRED);
        if (userId == null) throw new RevisionException(RevisionErrorType.USER_ID_REQUIRED);
        if (entityId == null) throw new RevisionException(RevisionErrorType.ENTITY_ID_REQUIRED);
        if (entityClass == null) throw new RevisionException(RevisionErrorType.ENTITY_CLASS_REQUIRED);
        if (entityData == null) throw new RevisionException(RevisionErrorType.ENTITY_DTO_REQUIRED);
    }

    public String getTenantAlias() {
        return tenantAlias;
    }

    public SectionType getSectionType() {
        return sectionType;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getUserId() {
        return userId;
    }

    public String getEntityClass() {
        return entityClass;
    }

    public String getEntityData() {
        return entityData;
    }

    public void setTenantAlias(final String tenantAlias) {
        this.tenantAlias = tenantAlias;
    }

    public void setSectionType(final SectionType sectionType) {
        this.sectionType = sectionType;
    }

    public void setEntityId(final String entityId) {
        this.entityId = entityId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public void setEntityClass(final String entityClass) {
        this.entityClass = entityClass;
    }

    public void setEntityData(final String entityData) {
        this.entityData = entityData;
    }

    /**
     * Compares all six fields with null-safe equality, after checking that the other object
     * accepts this one through canEqual; two forms whose fields are all null are equal.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof RevisionCreateForm)) return false;
        final RevisionCreateForm other = (RevisionCreateForm) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$tenantAlias = this.getTenantAlias();
        final Object other$tenantAlias = other.getTenantAlias();
        if (this$tenantAlias == null ? other$tenantAlias != null : !this$tenantAlias.equals(other$tenantAlias))
            return false;
        final Object this$sectionType = this.getSectionType();
        final Object other$sectionType = other.getSectionType();
        if (this$sectionType == null ? other$sectionType != null : !this$sectionType.equals(other$sectionType))
            return false;
        final Object this$entityId = this.getEntityId();
        final Object other$entityId = other.getEntityId();
        if (this$entityId == null ? other$entityId != null : !this$entityId.equals(other$entityId)) return false;
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) return false;
        final Object this$entityClass = this.getEntityClass();
        final Object other$entityClass = other.getEntityClass();
        if (this$entityClass == null ? other$entityClass != null : !this$entityClass.equals(other$entityClass))
            return false;
        final Object this$entityData = this.getEntityData();
        final Object other$entityData = other.getEntityData();
        if (this$entityData == null ? other$entityData != null : !this$entityData.equals(other$entityData))
            return false;
        return true;
    }

    /**
     * A subclass can override this to refuse equality with plain forms, which keeps equals
     * symmetric when subclasses add fields.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof RevisionCreateForm;
    }

    /**
     * Folds each field in order as result * 59 + field hash, using 43 for a null field, so forms
     * that are equal field by field hash the same; with six fields the value overflows int and
     * wraps, which is harmless for a hash.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $tenantAlias = this.getTenantAlias();
        result = result * PRIME + ($tenantAlias == null ? 43 : $tenantAlias.hashCode());
        final Object $sectionType = this.getSectionType();
        result = result * PRIME + ($sectionType == null ? 43 : $sectionType.hashCode());
        final Object $entityId = this.getEntityId();
        result = result * PRIME + ($entityId == null ? 43 : $entityId.hashCode());
        final Object $userId = this.getUserId();
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        final Object $entityClass = this.getEntityClass();
        result = result * PRIME + ($entityClass == null ? 43 : $entityClass.hashCode());
        final Object $entityData = this.getEntityData();
        result = result * PRIME + ($entityData == null ? 43 : $entityData.hashCode());
        return result;
    }

    /**
     * Prints every field, including the whole entityData string, so the output grows with the
     * stored data.
     */
    public String toString() {
        return "RevisionCreateForm(tenantAlias=" + this.getTenantAlias() + ", sectionType=" + this.getSectionType() + ", entityId=" + this.getEntityId() + ", userId=" + this.getUserId() + ", entityClass=" + this.getEntityClass() + ", entityData=" + this.getEntityData() + ")";
    }
}
