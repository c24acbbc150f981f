/*
 * Search criteria for status history, narrowing by section, status type, entity and title
 * alongside the inherited field-search settings.
 */
package io.lanrara.admin.revision.data;

import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class StatusSearchForm extends FieldsSearchForm<StatusSearchForm> {
    private SectionType sectionType;
    private StatusType statusType;
    private String entityId;
    private String title;

    /**
     * Each with method changes this instance and returns it rather than a copy, so a form shared
     * between callers sees every chained change.
     */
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

    public StatusSearchForm withTitle(String title) {
        this.title = title;
        return this;
    }
}
