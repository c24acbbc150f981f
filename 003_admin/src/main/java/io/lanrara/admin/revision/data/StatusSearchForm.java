/*
 * Holds the filters for listing status-change history: section type, status type, entity id and
 * title, built on SearchForm. Each with method sets one field and returns this same object for
 * chaining. withTitle overrides the SearchForm version and stores into this class's own title
 * field, which getTitle, equals, hashCode and toString all read. Equality and hashing cover these
 * four fields only.
 */
package io.lanrara.admin.revision.data;

import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;
import io.lanrara.common.web.request.data.SearchForm;

public class StatusSearchForm extends SearchForm<StatusSearchForm> {
    private SectionType sectionType;
    private StatusType statusType;
    private String entityId;
    /**
     * Written by withTitle and setTitle; because withTitle is an override, a caller holding this
     * form through a SearchForm reference still sets this field.
     */
    private String title;

    public StatusSearchForm withSectionType(SectionType sectionType) {
        this.sectionType = sectionType;
        return this;
    }

    public StatusSearchForm withStatusType(StatusType statusType) {
        this.statusType = statusType;
        return this;
    }

    public StatusSearchForm withEntityId(String entityId) {
        this.entityId = entityId;
        return this;
    }

    @Override
    public StatusSearchForm withTitle(String title) {
        this.title = title;
        return this;
    }

    public SectionType getSectionType() {
        return sectionType;
    }

    public StatusType getStatusType() {
        return statusType;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getTitle() {
        return title;
    }

    public void setSectionType(final SectionType sectionType) {
        this.sectionType = sectionType;
    }

    public void setStatusType(final StatusType statusType) {
        this.statusType = statusType;
    }

    public void setEntityId(final String entityId) {
        this.entityId = entityId;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Compares the four fields in declaration order with null-safe equality after the canEqual
     * check. It does not call super.equals, so state held in SearchForm plays no part.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof StatusSearchForm)) return false;
        final StatusSearchForm other = (StatusSearchForm) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$sectionType = this.getSectionType();
        final Object other$sectionType = other.getSectionType();
        if (this$sectionType == null ? other$sectionType != null : !this$sectionType.equals(other$sectionType))
            return false;
        final Object this$statusType = this.getStatusType();
        final Object other$statusType = other.getStatusType();
        if (this$statusType == null ? other$statusType != null : !this$statusType.equals(other$statusType))
            return false;
        final Object this$entityId = this.getEntityId();
        final Object other$entityId = other.getEntityId();
        if (this$entityId == null ? other$entityId != null : !this$entityId.equals(other$entityId)) return false;
        final Object this$title = this.getTitle();
        final Object other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof StatusSearchForm;
    }

    /**
     * Folds the fields as result * 59 + hash, with 43 for null. With all four null the steps give
     * 102, 6061, 357642 and then 21100921, which still fits in an int.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $sectionType = this.getSectionType();
        result = result * PRIME + ($sectionType == null ? 43 : $sectionType.hashCode());
        final Object $statusType = this.getStatusType();
        result = result * PRIME + ($statusType == null ? 43 : $statusType.hashCode());
        final Object $entityId = this.getEntityId();
        result = result * PRIME + ($entityId == null ? 43 : $entityId.hashCode());
        final Object $title = this.getTitle();
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        return result;
    }

    public String toString() {
        return "StatusSearchForm(sectionType=" + this.getSectionType() + ", statusType=" + this.getStatusType() + ", entityId=" + this.getEntityId() + ", title=" + this.getTitle() + ")";
    }

    /**
     * Leaves every filter null, ready for chaining.
     */
    public StatusSearchForm() {
    }

    /**
     * Sets all four filters at once, in field order.
     */
    public StatusSearchForm(final SectionType sectionType, final StatusType statusType, final String entityId, final String title) {
        this.sectionType = sectionType;
        this.statusType = statusType;
        this.entityId = entityId;
        this.title = title;
    }
}
