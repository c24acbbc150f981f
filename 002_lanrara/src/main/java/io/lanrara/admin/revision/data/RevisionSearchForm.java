/*
 * Search criteria for revision history, filtering by section and entity on top of the inherited
 * field-search settings.
 */
package io.lanrara.admin.revision.data;

import io.lanrara.admin.router.SectionType;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class RevisionSearchForm extends FieldsSearchForm<RevisionSearchForm> {
    private SectionType sectionType;
    private String entityId;

    /**
     * Sets the field on this same instance and returns it, so calls chain as new
     * RevisionSearchForm().withSectionType(s).withEntityId(id).
     */
    public RevisionSearchForm withSectionType(SectionType sectionType) {
        this.sectionType = sectionType;
        return this;
    }

    public RevisionSearchForm withEntityId(String entityId) {
        this.entityId = entityId;
        return this;
    }
}
