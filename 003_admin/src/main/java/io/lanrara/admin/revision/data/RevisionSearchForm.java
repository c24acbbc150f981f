/*
 * Holds the filters for listing revision history: a section type and an entity id, on top of what
 * SearchForm provides. Each with method sets one field and returns the same instance, so filters
 * chain, as in new RevisionSearchForm().withSectionType(type).withEntityId(id).
 */
package io.lanrara.admin.revision.data;

import io.lanrara.admin.router.SectionType;
import io.lanrara.common.web.request.data.SearchForm;

public class RevisionSearchForm extends SearchForm<RevisionSearchForm> {
    private SectionType sectionType;
    private String entityId;

    public RevisionSearchForm withSectionType(SectionType sectionType) {
        this.sectionType = sectionType;
        return this;
    }

    public RevisionSearchForm withEntityId(String entityId) {
        this.entityId = entityId;
        return this;
    }

    public SectionType getSectionType() {
        return sectionType;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setSectionType(final SectionType sectionType) {
        this.sectionType = sectionType;
    }

    public void setEntityId(final String entityId) {
        this.entityId = entityId;
    }

    /**
     * Compares only sectionType and entityId and does not call super.equals, so two forms that
     * differ only in state held by SearchForm are equal here.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof RevisionSearchForm)) return false;
        final RevisionSearchForm other = (RevisionSearchForm) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$sectionType = this.getSectionType();
        final Object other$sectionType = other.getSectionType();
        if (this$sectionType == null ? other$sectionType != null : !this$sectionType.equals(other$sectionType))
            return false;
        final Object this$entityId = this.getEntityId();
        final Object other$entityId = other.getEntityId();
        if (this$entityId == null ? other$entityId != null : !this$entityId.equals(other$entityId)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof RevisionSearchForm;
    }

    /**
     * Each field adds result * 59 plus its hash, 43 when null; with both filters null, 1 * 59 + 43
     * = 102, then 102 * 59 + 43 = 6061.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $sectionType = this.getSectionType();
        result = result * PRIME + ($sectionType == null ? 43 : $sectionType.hashCode());
        final Object $entityId = this.getEntityId();
        result = result * PRIME + ($entityId == null ? 43 : $entityId.hashCode());
        return result;
    }

    public String toString() {
        return "RevisionSearchForm(sectionType=" + this.getSectionType() + ", entityId=" + this.getEntityId() + ")";
    }

    /**
     * Leaves both filters null, the starting point for chaining with methods.
     */
    public RevisionSearchForm() {
    }

    public RevisionSearchForm(final SectionType sectionType, final String entityId) {
        this.sectionType = sectionType;
        this.entityId = entityId;
    }
}
